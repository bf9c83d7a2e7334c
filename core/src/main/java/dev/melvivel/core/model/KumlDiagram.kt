package dev.melvivel.core.model

/** Any element of a [KumlDiagram], identified by its [id]. */
interface KumlElement {
    val id: String
}

/**
 * A named UML model; generators and transformers pick the element kinds they handle from
 * [elements].
 */
data class KumlDiagram(
    val name: String,
    val elements: List<KumlElement>,
)
