/*
 * Runs the Docker transformer from its provider on a diagram that mixes components with a class,
 * and checks the Dockerfiles' paths, contents and trace, both with default options and with
 * overrides.
 */
package dev.melvivel.codegen.m2m

import dev.melvivel.codegen.m2m.docker.UmlToDockerTransformerProvider
import dev.melvivel.core.model.KumlDiagram
import dev.melvivel.uml.UmlClass
import dev.melvivel.uml.UmlComponent
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertTrue

class UmlToDockerTransformerTest {

    /**
     * The class between the two components must yield no Dockerfile, leaving two files in
     * component order.
     */
    private val diagram = KumlDiagram(
        "shop",
        listOf(UmlComponent("c1", "OrderService"), UmlClass("x", "Order"), UmlComponent("c2", "Billing")),
    )

    private fun transform(options: Map<String, String>): TransformResult.Success<List<GeneratedFile>> =
        assertIs(UmlToDockerTransformerProvider().transformer().transform(diagram, TransformContext(options)))

    @Test
    fun `writes one Dockerfile per component`() {
        val result = transform(emptyMap())

        assertEquals(listOf("OrderService/Dockerfile", "Billing/Dockerfile"), result.value.map { it.relativePath })
        val dockerfile = result.value.first().content
        assertTrue(dockerfile.contains("FROM eclipse-temurin:21-jre-alpine\n"))
        // The jar pattern uses the component name in kebab-case, OrderService giving
        // order-service, under the default build/libs.
        assertTrue(
            dockerfile.contains(
                "COPY build/libs/order-service*.jar /tmp/jars/\n" +
                    "RUN rm -f /tmp/jars/*-plain.jar && mv /tmp/jars/*.jar app.jar\n"
            )
        )
        assertTrue(dockerfile.contains("EXPOSE 8080\n"))
        // There is one link per Dockerfile, keyed by the component id and carrying a fixed rule
        // name.
        assertEquals(
            listOf(
                TraceabilityLink("c1", "OrderService/Dockerfile", "uml-component-to-dockerfile"),
                TraceabilityLink("c2", "Billing/Dockerfile", "uml-component-to-dockerfile"),
            ),
            result.trace.links,
        )
    }

    @Test
    fun `options override the defaults`() {
        val options = mapOf("baseImage" to "eclipse-temurin:17-jre", "port" to "9090", "buildDir" to "target")
        // last() is Billing's file, so with buildDir set the jar pattern becomes
        // target/billing*.jar.
        val dockerfile = transform(options).value.last().content

        assertTrue(dockerfile.contains("FROM eclipse-temurin:17-jre\n"))
        assertTrue(dockerfile.contains("COPY target/billing*.jar /tmp/jars/\n"))
        assertTrue(dockerfile.contains("EXPOSE 9090\n"))
    }
}
