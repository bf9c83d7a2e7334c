package dev.melvivel.codegen.api

/**
 * SPI entry point — one provider per generator.
 * Discovered at runtime via [java.util.ServiceLoader].
 */
interface KumlCodeGeneratorProvider {
    /**
     * Called at registration and again on every registry lookup by id.
     */
    fun generator(): KumlCodeGenerator
}
