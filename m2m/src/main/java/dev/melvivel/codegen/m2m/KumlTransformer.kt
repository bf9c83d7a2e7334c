package dev.melvivel.codegen.m2m

/**
 * A model-to-model transformer from a source model [S] to a target [T].
 *
 * Implementations are SPI-discovered via [KumlTransformerProvider].
 */
interface KumlTransformer<S, T> {
    /** Unique transformer identifier. */
    val id: String

    /** Short human-readable description. */
    val description: String

    fun transform(source: S, ctx: TransformContext): TransformResult<T>
}

/**
 * SPI entry point — one provider per transformer.
 * Discovered at runtime via [java.util.ServiceLoader].
 */
interface KumlTransformerProvider {
    fun transformer(): KumlTransformer<*, *>
}
