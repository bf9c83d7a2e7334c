/*
 * Record of one element, whose variable name alone can be reassigned.
 */
package dev.melvivel.codegen.m2m.c4

private data class ElementEntry(
    val id: String,
    var varName: String,
    val displayName: String,
    val stereotypes: List<String>,
    val technology: String?,
)
