/*
 * Builds a tiny class with ASM whose static initializer stores 42 in a public static field and
 * passes it through ClinitAdapter. The rewritten bytes are defined in a fresh class loader, and
 * the test checks that a static method init$0 exists and that the field still reads 42, so the
 * initializer's code still runs. A second test expects VersionedRecord's three-argument
 * constructor to throw IllegalStateException when called from an anonymous subclass.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.objectweb.asm.ClassReader
import org.objectweb.asm.ClassWriter
import org.objectweb.asm.Opcodes

class BytecodePiecesTest {

    /** A class whose static initializer sets a field; the field is read back after the rewrite. */
    private fun classWithStaticInit(): ByteArray {
        val cw = ClassWriter(ClassWriter.COMPUTE_MAXS)
        cw.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC, "gen/Holder", null, "java/lang/Object", null)
        cw.visitField(Opcodes.ACC_PUBLIC or Opcodes.ACC_STATIC, "value", "I", null, null).visitEnd()
        val mv = cw.visitMethod(Opcodes.ACC_STATIC, "<clinit>", "()V", null, null)
        mv.visitCode()
        mv.visitIntInsn(Opcodes.BIPUSH, 42)
        mv.visitFieldInsn(Opcodes.PUTSTATIC, "gen/Holder", "value", "I")
        mv.visitInsn(Opcodes.RETURN)
        // The zeros are placeholders: COMPUTE_MAXS makes the writer compute the stack and local
        // sizes itself.
        mv.visitMaxs(0, 0)
        mv.visitEnd()
        cw.visitEnd()
        return cw.toByteArray()
    }

    @Test
    fun clinitAdapterMovesTheStaticInitializerIntoACalledMethod() {
        val writer = ClassWriter(ClassWriter.COMPUTE_MAXS)
        // The adapter is given init$, and the method is later looked up as init$0.
        ClassReader(classWithStaticInit()).accept(ClinitAdapter("init$", writer), 0)
        val bytes = writer.toByteArray()
        val loader = object : ClassLoader(javaClass.classLoader) {
            fun define(): Class<*> = defineClass("gen.Holder", bytes, 0, bytes.size)
        }
        val holder = loader.define()
        val renamed = holder.getDeclaredMethod("init$0")
        assertTrue(java.lang.reflect.Modifier.isStatic(renamed.modifiers))
        assertEquals(42, holder.getField("value").getInt(null))
    }

    @Test(expected = IllegalStateException::class)
    fun versionedRecordRefusesSubclassesOnTheShortConstructor() {
        object : VersionedRecord(1, null, "Lx;") {}
    }
}
