/*
 * Turns each static initializer of a visited class into a private static method named prefix plus
 * a running counter, and emits one replacement <clinit> that calls those methods with INVOKESTATIC
 * in the order they were visited. The replacement is created when the first initializer arrives
 * and is finished in visitEnd with a RETURN, so the calls come before it. visit must run before
 * visitMethod because className supplies the owner of each call.
 */
package unnamed;

import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public class ClinitAdapter extends ClassVisitor {

    public final String prefix;
    /**
     * Next suffix for renamed initializers: the first becomes prefix0 and the second prefix1.
     */
    public int counter;
    public String className;
    /**
     * Visitor of the replacement initializer; it stays null until a <clinit> arrives, so a class
     * without one gets none.
     */
    public MethodVisitor clinit;

    /**
     * Defaults the API level to ASM9.
     */
    public ClinitAdapter(final String prefix, final ClassVisitor cv) {
        this(Opcodes.ASM9, prefix, cv);
    }

    public ClinitAdapter(final int api, final String prefix, final ClassVisitor cv) {
        super(api, cv);
        this.prefix = prefix;
    }

    @Override
    public void visit(final int version, final int access, final String name, final String signature, final String superName,
                      final String[] interfaces) {
        super.visit(version, access, name, signature, superName, interfaces);
        this.className = name;
    }

    @Override
    public void visitEnd() {
        if (this.clinit != null) {
            this.clinit.visitInsn(Opcodes.RETURN);
            this.clinit.visitMaxs(0, 0);
        }
        super.visitEnd();
    }

    @Override
    public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {

        if ("<clinit>".equals(name)) {
            String newName = this.prefix + counter++;
            // The original access flags are dropped, so the renamed method is always private
            // static; the caller then writes the original body into mw.
            MethodVisitor mw = super.visitMethod(Opcodes.ACC_PRIVATE | Opcodes.ACC_STATIC, newName, descriptor, signature,
                    exceptions);

            if (clinit == null) {
                // create new <clinit>
                clinit = super.visitMethod(Opcodes.ACC_PRIVATE | Opcodes.ACC_STATIC, name, descriptor, null, null);
            }
            // call the renamed initializer from the new <clinit>
            clinit.visitMethodInsn(Opcodes.INVOKESTATIC, className, newName, descriptor, false);

            return mw;
        }

        return super.visitMethod(access, name, descriptor, signature, exceptions);
    }
}
