/*
 * Supplies the SQL DDL generator to callers through the KumlCodeGeneratorProvider interface.
 */
package dev.melvivel.codegen.sql

import dev.melvivel.codegen.api.KumlCodeGenerator
import dev.melvivel.codegen.api.KumlCodeGeneratorProvider

/**
 * Provider entry point for [SqlDdlGenerator].
 */
class SqlDdlGeneratorProvider : KumlCodeGeneratorProvider {
    /**
     * Each call constructs a fresh SqlDdlGenerator, so callers never share one instance.
     */
    override fun generator(): KumlCodeGenerator = SqlDdlGenerator()
}
