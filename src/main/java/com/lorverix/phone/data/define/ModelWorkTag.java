/*
 * Holds one tag read from a cloud JSON object: its name, the id handed to the inherited setPubId,
 * the id of its owning group and a link back to that group object. ModelWorkTagGroup.ParseJson
 * builds each tag with the no-argument constructor, calls ParseJson, then sets the group link and
 * parent id itself.
 */
package com.lorverix.phone.data.define;

import bb.c_2;

import org.json.JSONObject;

//标签区
public class ModelWorkTag extends c_2 {

    private static final long serialVersionUID = 3851915778463676285L;

    public ModelWorkTag( )
    {

    }

    public ModelWorkTag( ModelWorkTagGroup tag_group  )
    {
        setTagGroup( tag_group );
    }


    /**
     * Missing keys give an empty name and an id of 0. It returns true in every case, so the
     * caller's id check in addTag decides whether the tag is kept.
     */
    public boolean  ParseJson(JSONObject cloud_json )
    {
        setTagName(  cloud_json.optString("tag_name" ,""  ) );
        setPubId(  cloud_json.optLong("tag_id" , 0 ) );

        return true;
    }




    private long tag_parent_id = 0;

    /**
     * @return the tag_parent_id
     */
    public long getTagParentId() {
        return tag_parent_id;
    }

    /**
     * @param tag_parent_id the tag_parent_id to set
     */
    public void setTagParentId(long tag_parent_id) {
        this.tag_parent_id = tag_parent_id;
    }


    private String tag_name = "";

    /**
     * @return the tag_name
     */
    public String getTagName() {
        return tag_name;
    }

    /**
     * @param tag_name the tag_name to set
     */
    public void setTagName(String tag_name) {
        this.tag_name = tag_name;
    }

    //对应的标签组
    private ModelWorkTagGroup tag_group = null;

    public ModelWorkTagGroup getTagGroup() {
        return tag_group;
    }

    public void setTagGroup(ModelWorkTagGroup tag_group) {
        this.tag_group = tag_group;
    }

}
