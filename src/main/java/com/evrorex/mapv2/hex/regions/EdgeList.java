/*
 * Collects line segments, such as hexagon sides, and finds the outline of the shape they form
 * together. Each segment is keyed by its endpoints rounded to whole numbers, and addEdge counts
 * how often each segment was added in either direction. A segment added exactly once belongs to
 * only one cell, so it is treated as boundary. getLines returns those boundary segments as a flat
 * coordinate array, and getPath chains them into a closed android Path by following shared
 * endpoints. All addEdge calls must come before either getter, since both read the maps as they
 * stand.
 */
package com.evrorex.mapv2.hex.regions;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * EdgeList is used to calculate the outer boundary of a shape composed of other shape. In this case hexagons (click region).
 */
public class EdgeList {
    /**
     * Both maps use the key of the first direction in which a segment was added; counters holds
     * how many times that segment was added in either direction.
     */
    private HashMap<String, Edge> edges = new HashMap<String, Edge>();
    private HashMap<String, Integer> counters = new HashMap<String, Integer>();

    public void addEdge(float startX, float startY, float endX, float endY) {
        // Rounding lets nearly equal float corners share a key. For example, (10.2, 5.6)->(20,
        // 5.6) gives "10_6_20_6", and a neighbour adding (20, 5.6)->(10.2, 5.6) gives the reversed
        // key "20_6_10_6".
        String keyA = Math.round(startX) + "_" + Math.round(startY) + "_" + Math.round(endX) + "_" + Math.round(endY);
        String keyB = Math.round(endX) + "_" + Math.round(endY) + "_" + Math.round(startX) + "_" + Math.round(startY);

        // A segment is stored once under the key of its first direction. A later add in either
        // direction only raises the count, so the segment shared by two neighbouring hexagons ends
        // at 2.
        if (!edges.containsKey(keyA) && !edges.containsKey(keyB)) {
            edges.put(keyA, new Edge(startX, startY, endX, endY));
            counters.put(keyA, 1);
        } else {
            if (edges.containsKey(keyA)) {
                int val = counters.get(keyA);
                counters.put(keyA, val + 1);
            } else if (edges.containsKey(keyB)) {
                int val = counters.get(keyB);
                counters.put(keyB, val + 1);
            }
        }
    }

    public float[] getLines() {
        // The array has four slots for every stored segment. Segments counted more than once are
        // skipped without writing, so their slots stay 0 after the filled part.
        float[] lines = new float[edges.values().size() * 4];
        int i = 0;
        for (String k : edges.keySet()) {
            Edge e = edges.get(k);
            if (counters.containsKey(k)) {
                if (counters.get(k) == 1) {
                    lines[i++] = e.x1;
                    lines[i++] = e.y1;
                    lines[i++] = e.x2;
                    lines[i++] = e.y2;
                }
            }
        }
        return lines;
    }

    public Path getPath() {
        Path path = new Path();
        // the following algorithm uses the point index as a linked list pointer
        // therefore the point is the start and end point of an edge
        ArrayList<Edge> outerEdges = new ArrayList<Edge>();

        for (String k : edges.keySet()) {
            Edge e = edges.get(k);
            if (counters.containsKey(k)) {
                if (counters.get(k) == 1) {
                    outerEdges.add(e);
                }
            }
        }

        // Maps each rounded point to the indexes of boundary segments that start or end there. For
        // a closed outline, each point lists two segments.
        HashMap<String, ArrayList<Integer>> points = new HashMap<String, ArrayList<Integer>>();

        for (int i = 0; i < outerEdges.size(); i++) {
            Edge e = outerEdges.get(i);

            String keyA = Math.round(e.x1) + "_" + Math.round(e.y1);
            if (!points.containsKey(keyA)) {
                ArrayList<Integer> aIndexes = new ArrayList<Integer>();
                aIndexes.add(i);
                points.put(keyA, aIndexes);
            } else {
                ArrayList<Integer> aIndexes = points.get(keyA);
                aIndexes.add(i);
            }

            String keyB = Math.round(e.x2) + "_" + Math.round(e.y2);
            if (!points.containsKey(keyB)) {
                ArrayList<Integer> bIndexes = new ArrayList<Integer>();
                bIndexes.add(i);
                points.put(keyB, bIndexes);
            } else {
                ArrayList<Integer> bIndexes = points.get(keyB);
                bIndexes.add(i);
            }
        }

        if (outerEdges.size() > 0) {
            // Starts the path at the first boundary segment's start.
            path.moveTo(outerEdges.get(0).x1, outerEdges.get(0).y1);
        }

        int index = 0;
        int visits = 0;

        // The walk stops after as many steps as there are distinct points. A lone hexagon has 6
        // boundary segments and 6 points, so the loop draws 6 segments.
        while (outerEdges.size() > 0 && visits < points.size())  {
            Edge edge = outerEdges.get(index);
            if (index == 0) {
                path.moveTo(edge.x1, edge.y1);
            } else {
                path.lineTo(edge.x1, edge.y1);
            }

            path.lineTo(edge.x2, edge.y2);
            visits++;

            // The next segment is found at this segment's end point: the first index listed there
            // that is not the current one.
            String keyB = Math.round(edge.x2) + "_" + Math.round(edge.y2);
            ArrayList<Integer> bIndexes = points.get(keyB);
            for (int i = 0; i < bIndexes.size(); i++) {
                if (bIndexes.get(i) != index) {
                    index = bIndexes.get(i);
                    break;
                }
            }
        }

        path.close();

        return path;
    }
}
