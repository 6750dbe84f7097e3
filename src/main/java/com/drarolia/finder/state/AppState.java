package com.drarolia.finder.state;

/**
 * Process-wide holder for the current map position and pending editor coordinates.
 */
public final class AppState {

  private static AppState instance;

  private Position position;
  private PendingCoordinates group;

  private AppState() {
    super();
  }

  /**
   * Lazy init without synchronization; concurrent first calls from two threads can each create an
   * instance.
   */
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

  public void setGroup(PendingCoordinates group) {
	this.group = group; 
  }
  
  public PendingCoordinates getGroup() {
	return group; 
  }
}
