// Stand-in for DivKit's function-style access to the built-in parser component and context.
@file:JvmName("BuiltIns")
package com.yandex.div.serialization

fun getBuiltInParserComponent(): JsonParserComponent = builtInParserComponent
fun getBuiltInParsingContext(): ParsingContext = builtInParsingContext
