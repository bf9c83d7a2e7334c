package dev.melvivel.codegen.sql

import dev.melvivel.uml.UmlStereotypeApplication

/**
 * Table and column names; a `Table` or `Column` stereotype's tagged value `name` overrides the
 * derived name.
 */
object SqlNames {

    /** The class name in snake_case, pluralised, e.g. `OrderItem` becomes `order_items`. */
    fun tableName(name: String, appliedStereotypes: List<UmlStereotypeApplication>): String =
        taggedName("Table", appliedStereotypes) ?: name.toSnakeCase().toPlural()

    fun columnName(name: String, appliedStereotypes: List<UmlStereotypeApplication>): String =
        taggedName("Column", appliedStereotypes) ?: name.toSnakeCase()

    private fun taggedName(stereotype: String, appliedStereotypes: List<UmlStereotypeApplication>): String? =
        appliedStereotypes.firstOrNull { it.stereotypeName == stereotype }?.taggedValues?.get("name")

    private fun String.toSnakeCase(): String {
        val sb = StringBuilder()
        for (i in indices) {
            val ch = this[i]
            if (ch.isUpperCase() && i > 0) sb.append('_')
            sb.append(ch.lowercaseChar())
        }
        return sb.toString()
    }

    // The same rule as the table names of the JPA transformer in m2m.
    private fun String.toPlural(): String =
        when {
            endsWith("y") && length > 1 && !"aeiou".contains(this[length - 2].lowercaseChar()) ->
                dropLast(1) + "ies"
            endsWith("s") || endsWith("x") || endsWith("z") || endsWith("ch") || endsWith("sh") ->
                this + "es"
            else ->
                this + "s"
        }
}
