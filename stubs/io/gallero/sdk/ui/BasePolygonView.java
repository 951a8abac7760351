// Stands in for the scanner SDK's BasePolygonView, which no file of the tree has: the type of the
// views that draw a detected page polygon. PolygonView implements it; no caller uses a member of it.
package io.gallero.sdk.ui;

public interface BasePolygonView {
}
