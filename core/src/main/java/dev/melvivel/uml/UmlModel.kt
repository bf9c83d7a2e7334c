package dev.melvivel.uml

import dev.melvivel.core.model.KumlElement

/** Bounds of a multiplicity; a null [upper] means unbounded (`*`). */
data class UmlMultiplicity(
    val lower: Int = 1,
    val upper: Int? = 1,
)

/** Reference to an attribute's type by name: `"String"`, `"Long"`, an enumeration's name, ... */
data class UmlTypeRef(val name: String)

/** A stereotype applied to an element, with its tagged values (for example `name` of `Table`). */
data class UmlStereotypeApplication(
    val stereotypeName: String,
    val taggedValues: Map<String, String> = emptyMap(),
)

data class UmlProperty(
    val name: String,
    val type: UmlTypeRef,
    val multiplicity: UmlMultiplicity = UmlMultiplicity(),
    val stereotypes: List<String> = emptyList(),
    val appliedStereotypes: List<UmlStereotypeApplication> = emptyList(),
)

data class UmlClass(
    override val id: String,
    val name: String,
    val attributes: List<UmlProperty> = emptyList(),
    val appliedStereotypes: List<UmlStereotypeApplication> = emptyList(),
) : KumlElement

data class UmlEnumerationLiteral(val name: String)

data class UmlEnumeration(
    override val id: String,
    val name: String,
    val literals: List<UmlEnumerationLiteral>,
) : KumlElement

/** One end of an association; [typeId] is the id of the class at that end. */
data class UmlAssociationEnd(
    val typeId: String,
    val multiplicity: UmlMultiplicity = UmlMultiplicity(),
)

data class UmlAssociation(
    override val id: String,
    val ends: List<UmlAssociationEnd>,
) : KumlElement

/** [specificId] is the subclass, [generalId] its base class. */
data class UmlGeneralization(
    override val id: String,
    val specificId: String,
    val generalId: String,
) : KumlElement

data class UmlComponent(
    override val id: String,
    val name: String,
) : KumlElement
