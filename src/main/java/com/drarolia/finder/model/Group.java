/*
 * Holds the values of one group row and has no setters, so they are fixed after construction.
 */
package com.drarolia.finder.model;

import java.io.Serializable;

public final class Group implements Serializable {

  private long id;
  private String key;
  private String name;
  private String desc;
  private int color;
  private boolean visible;
  private boolean custom;


  public Group(long id, String key, String name, String desc, int color, boolean visible, boolean custom) {
	this.id = id;
	this.key = key;
    this.name = name;
    this.desc = desc;
    this.color = color;
    this.visible = visible;
    this.custom = custom;
  }

  public long getId() {
	return id;
  }
  
  public String getKey() {
	return key;
  }

  public String getName() {
    return name;
  }

  public int getColor() {
    return color;
  }
  
  /**
   * hashCode and equals use only custom, id, key and name, so groups that differ only in
   * description, color or visibility count as equal. 1231 and 1237 are the hash values that
   * Boolean uses for true and false.
   */
  @Override
  public int hashCode() {
	final int prime = 31;
	int result = 1;
	result = prime * result + (custom ? 1231 : 1237);
	result = prime * result + (int) (id ^ (id >>> 32));
	result = prime * result + ((key == null) ? 0 : key.hashCode());
	result = prime * result + ((name == null) ? 0 : name.hashCode());
	return result;
  }

  @Override
  public boolean equals(Object obj) {
	if (this == obj) return true;
	if (obj == null) return false;
	if (getClass() != obj.getClass())
		return false;
	Group other = (Group) obj;
	if (custom != other.custom)
		return false;
	if (id != other.id)
		return false;
	if (key == null) {
		if (other.key != null)
			return false;
	} else if (!key.equals(other.key))
		return false;
	if (name == null) {
		if (other.name != null)
			return false;
	} else if (!name.equals(other.name))
		return false;
	return true;
  }
}
