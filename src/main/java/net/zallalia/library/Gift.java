/*
 * Public holder for a gift's id, type, parent id and name, all set by the constructor.
 */
package net.zallalia.library;

public class Gift {
	public String id;
	public String type;
	public String parent_id;
	public String name;
	
	public Gift(String id,String type,String parent_id,String name){
		this.id=id;
		this.type=type;
		this.parent_id=parent_id;
		this.name=name;
	}
}
