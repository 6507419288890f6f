/*
 * Lays out a chain of boxes on a JGraphX graph from text with one name per line. The parent's
 * existing children are removed, then one vertex is inserted per line, each joined by an edge to
 * the one before it, wrapping into rows that fit the given width.
 */
package com.example.server.progressTrack.service;

import com.mxgraph.view.mxGraph;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * 三级网络图：按节点内容画图
 */
@Service
public class NetWorkDiagramService {

    private static final int BOX_WIDTH = 100;
    private static final int BOX_HEIGHT = 40;
    private static final int GAP = 40;

    /**
     * 清空图形，每行内容画一个节点，相邻节点依次连线，按行排在 width 宽度内
     * @param parent 节点的父元素，为空时用图的默认父元素
     */
    public mxGraph getCsDiagram(mxGraph graph, String content, Object parent, int width, int height) {
        Object root = parent != null ? parent : graph.getDefaultParent();
        // \R matches any line break, including \r\n as a single break, so Windows line endings add
        // no empty labels; blank content gives no boxes.
        String[] names = StringUtils.isBlank(content) ? new String[0] : content.split("\\R");
        // Boxes per row: a width of 500 gives (500 - 40) / 140 = 3. Any width below 320, including
        // zero or a negative value, gives 1.
        int perRow = Math.max(1, (width - GAP) / (BOX_WIDTH + GAP));
        // beginUpdate and endUpdate group the removal and all inserts into one model change, and
        // the finally block keeps the pair balanced if an insert throws.
        graph.getModel().beginUpdate();
        try {
            graph.removeCells(graph.getChildCells(root, true, true));
            Object previous = null;
            for (int i = 0; i < names.length; i++) {
                // Box i sits in column i % perRow and row i / perRow. With 3 per row, box 4 is at
                // x = 20 + 1 * 140 = 160 and y = 20 + 1 * 80 = 100.
                Object vertex = graph.insertVertex(root, null, names[i], GAP / 2 + (i % perRow) * (BOX_WIDTH + GAP),
                        GAP / 2 + (i / perRow) * (BOX_HEIGHT + GAP), BOX_WIDTH, BOX_HEIGHT);
                if (previous != null) {
                    graph.insertEdge(root, null, "", previous, vertex);
                }
                previous = vertex;
            }
        } finally {
            graph.getModel().endUpdate();
        }
        return graph;
    }
}
