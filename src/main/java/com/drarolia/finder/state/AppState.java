/*
 * getInstance creates the single AppState on its first call. Both values stay null until they are
 * set and last as long as the process.
 */
package com.drarolia.finder.state;

/**
 * Process-wide holder for the current map position and pending editor coordinates.
 */
public final class AppState {

  private static AppState instance;

  private Position position;
  private PendingCoordinates pendingCoordinates;

  private AppState() {
    super();
  }

  public static AppState getInstance() {
    if (instance == null) {
      instance = new AppState();
    }
    return instance;
  }

  public Position getPosition() {
	return position;
  }

  public void setPosition(Position position) {
    this.position = position;
  }

  public void setPendingCoordinates(PendingCoordinates pendingCoordinates) {
	this.pendingCoordinates = pendingCoordinates; 
  }
  
  public PendingCoordinates getPendingCoordinates() {
	return pendingCoordinates; 
  }
}
