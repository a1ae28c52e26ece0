package com.evrorex.mapv2.hex;

import com.evrorex.mapv2.hex.regions.EdgeList;

public class HexagonPattern {
	
	//sin(60 degrees)
    public static final double SIN60 = Math.sin(Math.PI / 3);
    
	/**
	 * Adds the six edges of one hexagon centred on (x, y), going clockwise from F around through
	 * A, so consecutive edges share endpoints. The hexagon spans 4 * radius from top to bottom and
	 * 2 * halfWidth from side to side; for example, radius 10 and halfWidth 17 give corners at
	 * y-20 and y+20 and sides at x-17 and x+17.
	 */
	public static void populate(EdgeList list, float x, float y, float radius, float halfWidth) {
	    //vertically oriented hex, tall sides, points at top and bottom
	    
	    /*
	         *    D
	         *  E   C
	         *  F   B
	         *    A
	         */

	    //Bottom, right side and top
	    float ax = x,                 ay = y + radius + radius;
	    float bx = x + halfWidth,     by = y + radius;
	    float cx = x + halfWidth,     cy = y - radius;
	    float dx = x,                 dy = y - radius - radius;
	    
	    //Left side
	    float ex = x - halfWidth,     ey = y - radius;
	    float fx = x - halfWidth,     fy = y + radius;
	    
	    list.addEdge(fx, fy, ex, ey);
	    list.addEdge(ex, ey, dx, dy);
	    list.addEdge(dx, dy, cx, cy);
	    list.addEdge(cx, cy, bx, by);
	    list.addEdge(bx, by, ax, ay);
	    list.addEdge(ax, ay, fx, fy);
	}

}
