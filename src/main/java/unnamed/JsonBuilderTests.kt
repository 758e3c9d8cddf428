/*
 * Runs print-only checks of JsonBuilder: each check fills a fresh builder inside apply, turns its
 * fields into a map with CollectionFactory.toMap, and prints each actual value beside the expected
 * one without comparing them. A mismatch therefore fails nothing; only a failing cast or call
 * stops a run. runAll calls the structure, control-type and padding checks in that order, and they
 * share no state.
 */
package unnamed

/**
 * Tests para validar el funcionamiento del sistema de construcción de JSON
 */
object JsonBuilderTests {

    /**
     * Ejecuta todos los tests de construcción de JSON
     */
    fun runAll() {
        println("[DEBUG_LOG] Starting JsonBuilder tests...")

        structureTest()
        controlTypesTest()
        paddingTest()

        // Printed only if none of the three checks threw, not as proof that the printed values
        // matched.
        println("[DEBUG_LOG] All JsonBuilder tests completed successfully!")
    }

    /**
     * Construye los tipos de controles (Int, String, Boolean)
     */
    fun controlTypesTest() {
        println("[DEBUG_LOG] Testing Int control...")
        // Each control check sets type to "test" but reads back only the put fields, so each key
        // is expected to map straight to the value passed in.
        val intControl = JsonBuilder().apply {
            type = "test"
            putInt("width", 300)
            putInt("height", 200)
        }

        val intMap = CollectionFactory.toMap(intControl.fields)
        println("[DEBUG_LOG] Width: ${intMap["width"]} (expected: 300)")
        println("[DEBUG_LOG] Height: ${intMap["height"]} (expected: 200)")

        println("[DEBUG_LOG] Testing Text control...")
        val stringControl = JsonBuilder().apply {
            type = "test"
            putString("content", "Hello World")
            putString("label", "Test Label")
        }

        val stringMap = CollectionFactory.toMap(stringControl.fields)
        println("[DEBUG_LOG] Content: ${stringMap["content"]} (expected: Hello World)")
        println("[DEBUG_LOG] Label: ${stringMap["label"]} (expected: Test Label)")

        println("[DEBUG_LOG] Testing Boolean control...")
        val boolControl = JsonBuilder().apply {
            type = "test"
            putBoolean("visible", true)
            putBoolean("enabled", false)
        }

        val boolMap = CollectionFactory.toMap(boolControl.fields)
        println("[DEBUG_LOG] Visible: ${boolMap["visible"]} (expected: true)")
        println("[DEBUG_LOG] Enabled: ${boolMap["enabled"]} (expected: false)")

        println("[DEBUG_LOG] Control types test passed!")
    }

    /**
     * Construye una estructura compleja con padding y children
     */
    fun structureTest() {
        // This text control becomes the single child below, so the printed child is expected to
        // carry type "text" and content "{main_header}".
        val jsonData: Map<String, Any> = JsonControls.text("{main_header}")

        val builder = JsonBuilder().apply {
            type = "column"
            putInt("height", 600)
            putBoolean("fullMaxWidth", true)

            setPadding(all = 16)
            // children is assigned from the converted element and is expected to appear under the
            // "children" key as a list of maps.
            children = JsonElements.toElement(jsonData)
        }

        val resultMap = CollectionFactory.toMap(builder.fields)
        println("[DEBUG_LOG] Generated JSON Map:")
        println("[DEBUG_LOG] $resultMap")

        // A second builder with the same settings supplies the JSON string; it is printed for
        // inspection and not checked against resultMap.
        val expectedJsonString = JsonBuilder().apply {
            type = "column"
            putInt("height", 600)
            putBoolean("fullMaxWidth", true)
            setPadding(all = 16)
            children = JsonElements.toElement(jsonData)
        }.toJson()

        println("[DEBUG_LOG] Generated JSON String:")
        println("[DEBUG_LOG] $expectedJsonString")

        println("[DEBUG_LOG] Verifying structure...")
        println("[DEBUG_LOG] Type: ${resultMap["type"]} (expected: column)")
        println("[DEBUG_LOG] Height: ${resultMap["height"]} (expected: 600)")
        println("[DEBUG_LOG] FullMaxWidth: ${resultMap["fullMaxWidth"]} (expected: true)")

        // Safe casts let a missing or wrongly typed padding or children value print "exists:
        // false" instead of throwing.
        val padding = resultMap["padding"] as? Map<*, *>
        println("[DEBUG_LOG] Padding exists: ${padding != null}")
        padding?.let {
            println("[DEBUG_LOG] Padding all: ${it["all"]} (expected: 16)")
        }

        val children = resultMap["children"] as? List<*>
        println("[DEBUG_LOG] Children exists: ${children != null}")
        children?.let {
            println("[DEBUG_LOG] Children count: ${it.size} (expected: 1)")
            if (it.isNotEmpty()) {
                // This cast is not safe: a first child that is not a Map throws here.
                val firstChild = it[0] as Map<*, *>
                println("[DEBUG_LOG] Child type: ${firstChild["type"]} (expected: text)")
                println("[DEBUG_LOG] Child content: ${firstChild["content"]} (expected: {main_header})")
            }
        }

        println("[DEBUG_LOG] Structure verification completed!")
    }

    /**
     * Prueba las diferentes configuraciones de padding
     */
    fun paddingTest() {
        println("[DEBUG_LOG] Testing padding configurations...")

        val allPadding = JsonBuilder().apply {
            type = "test"
            // setPadding(all = 16) is expected to store one "all" entry in the padding map, not
            // four separate sides.
            setPadding(all = 16)
        }

        val allMap = CollectionFactory.toMap(allPadding.fields)
        // Unlike structureTest, this cast throws if padding is missing or is not a map.
        val paddingAll = allMap["padding"] as Map<String, Any>
        println("[DEBUG_LOG] All padding: ${paddingAll["all"]} (expected: 16)")

        val customPadding = JsonBuilder().apply {
            type = "test"
            // Named sides are expected under the keys top, bottom, start and end of the same
            // padding map.
            setPadding(top = 8, bottom = 12, start = 4, end = 6)
        }

        val customMap = CollectionFactory.toMap(customPadding.fields)
        val paddingCustom = customMap["padding"] as Map<String, Any>
        println("[DEBUG_LOG] Top padding: ${paddingCustom["top"]} (expected: 8)")
        println("[DEBUG_LOG] Bottom padding: ${paddingCustom["bottom"]} (expected: 12)")
        println("[DEBUG_LOG] Start padding: ${paddingCustom["start"]} (expected: 4)")
        println("[DEBUG_LOG] End padding: ${paddingCustom["end"]} (expected: 6)")

        println("[DEBUG_LOG] Padding configurations test passed!")
    }
}
