package dev.melvivel.codegen.sql

import dev.melvivel.uml.UmlMultiplicity
import dev.melvivel.uml.UmlTypeRef

/** Maps UML types and multiplicities to SQL column types and constraints. */
object SqlTypeMapper {

    /** Empty for an optional attribute (lower bound 0), else `NOT NULL`. */
    fun nullClause(multiplicity: UmlMultiplicity): String =
        if (multiplicity.lower == 0) "" else "NOT NULL"

    /** True for a many-valued attribute, which gets no column of its own. */
    fun isManyToManyCandidate(multiplicity: UmlMultiplicity): Boolean =
        multiplicity.upper.let { it == null || it > 1 }

    /**
     * The column type of a UML type, matched by name in any letter case. Any other name is taken
     * as an enumeration: on PostgreSQL the type that `CREATE TYPE` makes, elsewhere text.
     */
    fun toSqlType(type: UmlTypeRef, dialect: SqlDialect): String {
        val sqlite = dialect == SqlDialect.SQLITE
        val mysql = dialect == SqlDialect.MYSQL
        return when (type.name.lowercase()) {
            "string" -> if (sqlite) "TEXT" else "VARCHAR(255)"
            "integer", "int" -> if (mysql) "INT" else "INTEGER"
            "long" -> if (sqlite) "INTEGER" else "BIGINT"
            "boolean" -> if (sqlite) "INTEGER" else "BOOLEAN"
            "real", "double", "float" -> if (sqlite) "REAL" else if (mysql) "DOUBLE" else "DOUBLE PRECISION"
            "date" -> if (sqlite) "TEXT" else "DATE"
            "datetime" -> if (sqlite) "TEXT" else if (mysql) "DATETIME" else "TIMESTAMP"
            else -> when (dialect) {
                SqlDialect.POSTGRES -> type.name.lowercase()
                SqlDialect.SQLITE -> "TEXT"
                else -> "VARCHAR(255)"
            }
        }
    }
}
