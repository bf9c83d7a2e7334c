package dev.melvivel.codegen.api

import dev.melvivel.core.model.KumlDiagram
import java.io.File

/**
 * A code generator that transforms a [KumlDiagram] into source files.
 *
 * Implementations are SPI-discovered via [KumlCodeGeneratorProvider].
 */
interface KumlCodeGenerator {
    /** Unique generator identifier. */
    val id: String

    /** Human-readable display name. */
    val displayName: String

    /**
     * Generate code from [diagram] into [outputDir].
     *
     * @param diagram KUML diagram
     * @param outputDir target directory
     * @param options generator-specific options
     * @return list of generated files
     */
    fun generate(
        diagram: KumlDiagram,
        outputDir: File,
        options: Map<String, String>,
    ): List<File>
}
