/*
 * Exposes the Docker transformer through the KumlTransformerProvider interface.
 */
package dev.melvivel.codegen.m2m.docker

import dev.melvivel.codegen.m2m.KumlTransformerProvider

/**
 * Provider for [UmlToDockerTransformer].
 */
public class UmlToDockerTransformerProvider : KumlTransformerProvider {
    /**
     * Each call constructs a fresh transformer instead of reusing one.
     */
    override fun transformer(): UmlToDockerTransformer = UmlToDockerTransformer()
}
