package com.drarolia.finder.state;

/**
 * Process-wide holder for the current map position and group state.
 */
public final class AppState {

  private static AppState instance;

  private Position position;
  private GroupState group;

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

  public void setGroup(GroupState group) {
	this.group = group; 
  }
  
  public GroupState getGroup() {
	return group; 
  }
}
