package dev.melvivel.codegen.m2m

/** Transformer-specific [options], as given by the caller. */
data class TransformContext(val options: Map<String, String>)

sealed class TransformResult<out T> {
    data class Success<out T>(val value: T, val trace: TransformTrace) : TransformResult<T>()

    data class Failure(val errors: List<TransformError>) : TransformResult<Nothing>()
}

data class TransformError(val message: String)

/** Links a model element to the artifact that a [rule] made from it. */
data class TraceabilityLink(
    val sourceModelPath: String,
    val generatedArtifactPath: String,
    val rule: String,
)

/** The links of one transform, in the order they were made. */
data class TransformTrace(val links: List<TraceabilityLink> = emptyList()) {
    operator fun plus(link: TraceabilityLink): TransformTrace = TransformTrace(links + link)
}

/** A file's [content], to be written at [relativePath] under the caller's output folder. */
data class GeneratedFile(
    val relativePath: String,
    val content: String,
)
