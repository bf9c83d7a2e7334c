/*
 * Builds an in-memory sample shop diagram and runs it through two plugin mechanisms. First come
 * the generators that CodeGenRegistry lists after loading the classpath, each writing into its own
 * subfolder named by its id. Then come the transformers found through ServiceLoader, whose
 * generated files main writes itself. Options from the command line go unchanged to all of them,
 * and the first failure ends the process with status 1 through fail.
 */
package dev.melvivel.codegen.example

import dev.melvivel.codegen.api.CodeGenRegistry
import dev.melvivel.codegen.m2m.GeneratedFile
import dev.melvivel.codegen.m2m.KumlTransformer
import dev.melvivel.codegen.m2m.KumlTransformerProvider
import dev.melvivel.codegen.m2m.TransformContext
import dev.melvivel.codegen.m2m.TransformResult
import dev.melvivel.core.model.KumlDiagram
import dev.melvivel.uml.UmlAssociation
import dev.melvivel.uml.UmlAssociationEnd
import dev.melvivel.uml.UmlClass
import dev.melvivel.uml.UmlComponent
import dev.melvivel.uml.UmlEnumeration
import dev.melvivel.uml.UmlEnumerationLiteral
import dev.melvivel.uml.UmlGeneralization
import dev.melvivel.uml.UmlMultiplicity
import dev.melvivel.uml.UmlProperty
import dev.melvivel.uml.UmlTypeRef
import java.io.File
import java.util.ServiceLoader
import kotlin.system.exitProcess

/**
 * Plays the host: runs every generator and transformer on the classpath on a sample diagram.
 *
 * Arguments: the output folder, then `key=value` options for every generator and transformer.
 */
fun main(args: Array<String>) {
    if (args.isEmpty()) fail("usage: <output folder> [key=value ...]")
    val output = File(args[0])
    // An argument without '=' maps to itself as both key and value, since both substring calls
    // then return the whole string. A value keeps any later '=', so a=b=c gives a to b=c, and a
    // repeated key keeps its last value.
    val options = args.drop(1).associate { it.substringBefore('=') to it.substringAfter('=') }
    val diagram = sampleDiagram()

    CodeGenRegistry.loadFromClasspath()
    for (id in CodeGenRegistry.names()) {
        val files = try {
            CodeGenRegistry.get(id)!!.generate(diagram, File(output, id), options)
        } catch (e: Exception) {
            fail("$id: ${e.message}")
        }
        files.forEach { println(it.path) }
    }

    for (provider in ServiceLoader.load(KumlTransformerProvider::class.java)) {
        // Providers only promise KumlTransformer<*, *>; the cast assumes each one takes a
        // KumlDiagram and returns generated files, and erasure means it is not checked here.
        @Suppress("UNCHECKED_CAST")
        val transformer = provider.transformer() as KumlTransformer<KumlDiagram, List<GeneratedFile>>
        when (val result = transformer.transform(diagram, TransformContext(options))) {
            is TransformResult.Success -> for (file in result.value) {
                val target = File(output, "${transformer.id}/${file.relativePath}")
                // relativePath may hold folders, such as OrderService/Dockerfile, so the parent
                // folders are made first.
                target.parentFile.mkdirs()
                target.writeText(file.content)
                println(target.path)
            }
            is TransformResult.Failure -> fail(result.errors.joinToString("\n") { "${transformer.id}: ${it.message}" })
        }
    }
}

/**
 * Returns Nothing, so it can stand as the value of the catch branch above and of a when branch.
 */
private fun fail(message: String): Nothing {
    System.err.println(message)
    exitProcess(1)
}

private fun sampleDiagram(): KumlDiagram {
    val string = UmlTypeRef("String")
    return KumlDiagram(
        "shop",
        listOf(
            UmlClass("customer", "Customer", listOf(UmlProperty("name", string), UmlProperty("email", string))),
            UmlClass("vip", "VipCustomer", listOf(UmlProperty("discount", UmlTypeRef("Double")))),
            UmlClass(
                "order",
                "Order",
                listOf(UmlProperty("status", UmlTypeRef("OrderStatus")), UmlProperty("total", UmlTypeRef("Double"))),
            ),
            UmlEnumeration("status", "OrderStatus", listOf("NEW", "PAID", "SHIPPED").map(::UmlEnumerationLiteral)),
            UmlAssociation(
                "places",
                listOf(UmlAssociationEnd("order", UmlMultiplicity(0, null)), UmlAssociationEnd("customer")),
            ),
            UmlGeneralization("vip-is-customer", "vip", "customer"),
            UmlComponent("shop-service", "ShopService"),
            UmlComponent("billing", "Billing"),
        ),
    )
}
