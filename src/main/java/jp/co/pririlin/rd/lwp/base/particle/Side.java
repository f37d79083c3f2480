/*
 * The four screen edges that placeAlongSide can place emitters along.
 */
package jp.co.pririlin.rd.lwp.base.particle;

public enum Side {
	TOP, BOTTOM, LEFT, RIGHT;
}
