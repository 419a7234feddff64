/*
 * Exposes Maven's DefaultArtifactVersion, a comparable version parser, under this package.
 */
package com.tormenex.smartorder.common.versioning

typealias DefaultArtifactVersion = org.apache.maven.artifact.versioning.DefaultArtifactVersion
