/*
 * Builds an android Path from the parsed SVG path nodes, ready for drawing.
 */
package com.talmelin.fill.filib.lib.svg;

import android.graphics.Path;

import androidx.core.graphics.PathParser;

/**
 * Turns the nodes from ParserUtils.parsePath into an android.graphics.Path.
 */
public class PathConverter {
    private final PathParser.PathDataNode[] nodes;

    public PathConverter(PathParser.PathDataNode[] nodes) {
        this.nodes = nodes;
    }

    public Path getPath() {
        Path path = new Path();
        // Each call fills a new Path, so a caller can transform one without changing paths from
        // other calls.
        PathParser.PathDataNode.nodesToPath(nodes, path);
        return path;
    }
}
