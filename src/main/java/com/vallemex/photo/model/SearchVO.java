/*
 * One search result with type, id, name, source, path, size, modified time, url and flags for
 * directory and selection; toString prints every field, isDir under the label dir.
 */
package com.vallemex.photo.model;

public final class SearchVO {
	public String type;
	public String id;
	public String name;
	public String source;
	public String path;
	public boolean isDir;
	public int size;
	public long modified;
	public boolean selected;
	public String url;

	@Override
	public String toString() {
		return String.format("SearchVO [type=%s, id=%s, name=%s, source=%s, path=%s, dir=%s, size=%s, modified=%s, selected=%s, url=%s]", type, id, name, source, path, isDir, size, modified, selected, url);
	}
}
