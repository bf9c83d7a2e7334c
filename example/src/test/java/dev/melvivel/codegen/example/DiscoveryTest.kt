/*
 * Checks that the example's classpath offers the sql generator through the registry and exactly
 * the uml-to-docker and uml-to-jpa transformers through ServiceLoader.
 */
package dev.melvivel.codegen.example

import dev.melvivel.codegen.api.CodeGenRegistry
import dev.melvivel.codegen.m2m.KumlTransformerProvider
import java.util.ServiceLoader
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull

class DiscoveryTest {

    @Test
    fun `the classpath offers the sql generator and both transformers`() {
        CodeGenRegistry.loadFromClasspath()
        assertNotNull(CodeGenRegistry.get("sql"))

        val transformers = ServiceLoader.load(KumlTransformerProvider::class.java).map { it.transformer().id }
        // Comparing sets ignores the discovery order.
        assertEquals(setOf("uml-to-docker", "uml-to-jpa"), transformers.toSet())
    }
}
