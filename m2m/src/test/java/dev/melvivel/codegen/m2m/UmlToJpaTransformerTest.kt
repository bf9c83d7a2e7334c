/*
 * Runs the JPA transformer on small diagrams and checks the entity source it writes: one Kotlin
 * file per class, its table name, its primary key, and the relation properties made from
 * associations, including numbering when two associations join the same pair of classes.
 */
package dev.melvivel.codegen.m2m

import dev.melvivel.codegen.m2m.jpa.UmlToJpaTransformerProvider
import dev.melvivel.core.model.KumlDiagram
import dev.melvivel.uml.UmlAssociation
import dev.melvivel.uml.UmlAssociationEnd
import dev.melvivel.uml.UmlClass
import dev.melvivel.uml.UmlMultiplicity
import dev.melvivel.uml.UmlProperty
import dev.melvivel.uml.UmlTypeRef
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertIs
import kotlin.test.assertTrue

class UmlToJpaTransformerTest {

    @Test
    fun `writes one entity per class with table, ids and relations`() {
        val diagram = KumlDiagram(
            "shop",
            listOf(
                UmlClass("category", "Category", listOf(UmlProperty("title", UmlTypeRef("String")))),
                UmlClass("item", "OrderItem", listOf(UmlProperty("id", UmlTypeRef("Long")))),
                // A pair of directed associations: each class gets the property of its source end.
                UmlAssociation("a1", listOf(UmlAssociationEnd("item"), UmlAssociationEnd("category", UmlMultiplicity(0, 1)))),
                UmlAssociation("a2", listOf(UmlAssociationEnd("category"), UmlAssociationEnd("item", UmlMultiplicity(0, null)))),
            ),
        )
        val ctx = TransformContext(mapOf("package" to "com.shop.model"))
        val result = assertIs<TransformResult.Success<List<GeneratedFile>>>(
            UmlToJpaTransformerProvider().transformer().transform(diagram, ctx),
        )

        // Files and trace links follow class order; the associations make no files of their own.
        assertEquals(listOf("Category.kt", "OrderItem.kt"), result.value.map { it.relativePath })
        assertEquals(listOf("category", "item"), result.trace.links.map { it.sourceModelPath })
        // This destructuring relies on the file order just checked.
        val (category, item) = result.value.map { it.content }

        assertTrue(category.contains("package com.shop.model\n"))
        assertTrue(category.contains("@Entity\n@Table(name = \"categories\")\ndata class Category(\n"))
        // Category declares no id attribute, so its entity gets a synthetic key marked by this
        // comment.
        assertTrue(category.contains("// Synthetic primary key"))
        assertTrue(category.contains("@Column(name = \"title\", nullable = false)\n    val title: String = \"\","))
        // The one-to-many side points back at OrderItem's category property, and its own name is
        // the lowerCamel plural of OrderItem.
        assertTrue(
            category.contains(
                "@OneToMany(mappedBy = \"category\", cascade = [CascadeType.ALL], fetch = FetchType.LAZY)\n" +
                    "    val orderItems: List<OrderItem> = emptyList(),"
            )
        )

        // OrderItem becomes order_items: first snake_case, then pluralised.
        assertTrue(item.contains("@Table(name = \"order_items\")"))
        assertFalse(item.contains("Synthetic"))
        // The class's own Long id attribute becomes the identity key, defaulting to 0L.
        assertTrue(item.contains("@Id\n    @GeneratedValue(strategy = GenerationType.IDENTITY)\n    val id: Long = 0L,"))
        assertTrue(
            item.contains(
                "@ManyToOne(fetch = FetchType.LAZY)\n    @JoinColumn(name = \"category_id\")\n    val category: Category? = null,"
            )
        )
        // The two directed associations must not add a second category property to OrderItem.
        assertEquals(1, Regex("val category:").findAll(item).count())
    }

    @Test
    fun `a one-to-many gives its target the back-reference, numbered for a second association`() {
        val many = UmlMultiplicity(0, null)
        // Both associations go from Category to many Items, so Item gets two category properties,
        // and the second is suffixed 2.
        val diagram = KumlDiagram(
            "shop",
            listOf(
                UmlClass("category", "Category"),
                UmlClass("item", "Item"),
                UmlAssociation("a1", listOf(UmlAssociationEnd("category"), UmlAssociationEnd("item", many))),
                UmlAssociation("a2", listOf(UmlAssociationEnd("category"), UmlAssociationEnd("item", many))),
            ),
        )
        val result = assertIs<TransformResult.Success<List<GeneratedFile>>>(
            UmlToJpaTransformerProvider().transformer().transform(diagram, TransformContext(emptyMap())),
        )
        val (category, item) = result.value.map { it.content }

        for (n in listOf("", "2")) {
            assertTrue(
                category.contains(
                    "@OneToMany(mappedBy = \"category$n\", cascade = [CascadeType.ALL], fetch = FetchType.LAZY)\n" +
                        "    val items$n: List<Item>"
                )
            )
            // The join column follows the numbered property name, giving category_id and
            // category2_id.
            assertTrue(item.contains("@JoinColumn(name = \"category${n}_id\")\n    val category$n: Category? = null,"))
        }
    }
}
