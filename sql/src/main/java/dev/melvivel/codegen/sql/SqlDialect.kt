/*
 * Lists the SQL dialects and finds one by its exact, case-sensitive key, failing with the
 * supported keys on an unknown one.
 */
package dev.melvivel.codegen.sql

/** SQL dialects, each chosen by its `sql-dialect` option [key]. */
enum class SqlDialect(val key: String) {
    POSTGRES("postgres"),
    MYSQL("mysql"),
    H2("h2"),
    SQLITE("sqlite"),
    ;

    companion object {
        fun from(key: String): SqlDialect =
            entries.firstOrNull { it.key == key }
                ?: throw IllegalArgumentException(
                    "Unknown SQL dialect '$key'; supported: ${entries.joinToString(", ") { it.key }}"
                )
    }
}
