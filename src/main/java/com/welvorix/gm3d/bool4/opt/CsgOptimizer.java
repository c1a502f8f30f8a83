/*
 * Groups the CSG polygons by cluster ID and, in optimize, turns each cluster into a Cluster whose
 * Face is read out bound by bound. Each bound becomes one PolyFace of a PolySolid, with its outer
 * loop and any hole loops as point arrays. Every loop is read through the edges' start indices,
 * which are resolved via that cluster's own vertex map. sortPolygonsByCluster is also called on
 * its own to get the per-cluster polygon lists.
 */
package com.welvorix.gm3d.bool4.opt;

import com.welvorix.gm3d.bool4.CSG;
import com.welvorix.gm3d.bool4.Polygon;
import com.welvorix.gm3d.bool4.Vertex;
import com.welvorix.gm3d.core.PolyFace;
import com.welvorix.gm3d.core.PolySolid;
import javax.vecmath.Point3d;

import java.util.ArrayList;
import java.util.TreeMap;

public class CsgOptimizer {
    public static final boolean DEBUG_ON_EXCEPTION = false;
    public static final boolean EXIT_ON_EXCEPTION = false;
    
    public static final boolean DEBUG = false;

    public CsgOptimizer() {
        super();
    }
    
    /**
     * Any exception is printed and an empty PolySolid is returned, so callers get no faces rather
     * than an error.
     */
    public PolySolid optimize(CSG csg) {
        try {
            TreeMap<Integer, ArrayList<Polygon>> shapes = sortPolygonsByCluster(csg);

            PolySolid solid = new PolySolid();

            for (Integer clusterID : shapes.keySet()) {
                ArrayList<Polygon> polygons = shapes.get(clusterID);

                // Edges refer to vertices only through e.from, so they must be resolved with this
                // same cluster's vertex map and not with another cluster's.
                Cluster cluster = new Cluster(clusterID, polygons);
                Face face = cluster.getFace();

                // One cluster can yield several PolyFaces, one for each bound of its face.
                for (Bound b : face.getBounds()) {
                    Point3d[] boundary = new Point3d[b.getBoundary().size()];

                    for (int i = 0; i < boundary.length; ++i) {
                        Edge e = b.getBoundary().get(i);
                        // Each boundary edge contributes its start vertex, so every corner appears
                        // once in loop order.
                        Vertex v = cluster.getVertexMap().getVertex(e.from);
                        boundary[i] = new Point3d(v.pos.x, v.pos.y, v.pos.z);
                    }

                    // Holes stay null when the bound has none.
                    Point3d[][] holes = null;

                    if (!b.getHoles().isEmpty()) {
                        holes = new Point3d[b.getHoles().size()][];

                        for (int i = 0; i < holes.length; ++i) {
                            holes[i] = new Point3d[b.getHoles().get(i).getBoundary().size()];

                            // Hole loops are read the same way as the outer boundary, taking each
                            // edge's start vertex in loop order.
                            for (int ii = 0; ii < holes[i].length; ++ii) {
                                Edge e = b.getHoles().get(i).getBoundary().get(ii);
                                Vertex v = cluster.getVertexMap().getVertex(e.from);
                                holes[i][ii] = new Point3d(v.pos.x, v.pos.y, v.pos.z);
                            }
                        }
                    }

                    PolyFace bound = new PolyFace(boundary, holes);
                    solid.addFace(bound);
                }
            }

            return solid;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        // Reached only after an exception, so faces already added to the partial solid are
        // discarded.
        return new PolySolid();
    }
    
    /**
     * A TreeMap yields the clusters in ascending ID order, which keeps the output face order
     * stable.
     */
    public static TreeMap<Integer, ArrayList<Polygon>> sortPolygonsByCluster(CSG csg) {
        // cluster
        TreeMap<Integer, ArrayList<Polygon>> shapes = new TreeMap<Integer, ArrayList<Polygon>>();
        
        for (Polygon polygon : csg.polygons) {
            Integer key = polygon.clusterID;
            
            if (!shapes.containsKey(key)) {
                shapes.put(key, new ArrayList<Polygon>());
            }
            
            // Polygons keep their input order within each cluster's list.
            shapes.get(key).add(polygon);
        }
        
        return shapes;
    }
}
