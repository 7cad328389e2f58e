/*
 * Holds one tag group parsed from cloud JSON: its name, its id and a list of tags read from its
 * tag_items array. ParseJson sets the group id, clears the list, and parses each array entry into
 * a ModelWorkTag. It links each tag back to this group and passes it to addTag. Lookup and removal
 * scan the list in insertion order and act on the first tag whose id matches.
 */
package com.lorverix.phone.data.define;

import bb.c_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//顶部标签区
public class ModelWorkTagGroup extends c_2{

    private static final long serialVersionUID = 255323759035416611L;

    /**
     * The group id must be set before the loop, because each tag copies it as its parent id. A
     * missing tag_items array leaves the list empty.
     */
    public boolean  ParseJson(JSONObject cloudGroup  )
    {
        JSONArray cloudItems = cloudGroup.optJSONArray("tag_items");
        setTagGroupName(cloudGroup.optString("tag_name" , ""  ) );
        setPubId(  cloudGroup.optLong("tag_id" , 0 ) );

        //重置
        resetList();

        //标签
        for( int ix= 0 ; cloudItems != null && ix < cloudItems.length() ; ix++ )
        {
            //转换JSON 解析引用的JSON对象
            JSONObject objJson = cloudItems.optJSONObject( ix  );

            ModelWorkTag item  = new ModelWorkTag(  );
            if( item.ParseJson( objJson ) )
            {
                //设置
                item.setTagGroup(  this );
                item.setTagParentId(   getPubId());
                addTag(  item );
            }
        }//end for

        return true;
    }


   private String tag_group_name = "";

    /**
     * @return the tag_group_name
     */
    public String getTagGroupName() {
        return tag_group_name;
    }

    /**
     * @param tag_group_name the tag_group_name to set
     */
    public void setTagGroupName(String tag_group_name) {
        this.tag_group_name = tag_group_name;
    }

    //组内所有标签
   private List<ModelWorkTag> listTags = new ArrayList<ModelWorkTag>();

   public int getTagsCount( )
   {
       return listTags.size();
   }
   public int addTag(  ModelWorkTag tag )
   {
        int iRet = 0;
        // A tag with an id of 0 or below is rejected and 0 is returned; ParseJson gives 0 when
        // tag_id is missing. Otherwise the new list size is returned, such as 3 after the third
        // add. Duplicate ids are not checked.
        if( tag != null && tag.getPubId() > 0 )
        {
            listTags.add( tag );
            iRet = listTags.size();
        }

        return iRet ;
   }

    public ModelWorkTag  getTagById(   long tag_id   )
    {
        ModelWorkTag objRet = null;
        for( ModelWorkTag v_item : listTags )
        {
            if( v_item.getPubId() == tag_id )
            {
                objRet = v_item;
                break ;
            }
        }

        return  objRet ;
    }

   public boolean existTag( long tag_id )
    {
        boolean bRet = false;
        for(ModelWorkTag tag :listTags )
        {
            if( tag.getPubId()  == tag_id )
            {
                bRet = true;
                break ;
            }
        }

        return bRet;
    }
   /**
    * Removal goes through the iterator, which avoids ConcurrentModificationException. It stops
    * after the first match, so a second tag with the same id stays in the list.
    */
   public boolean   removeTag( long tag_id  )
   {
       boolean bRet = false;

       Iterator<ModelWorkTag> itTag = listTags.iterator();
       while (itTag.hasNext()) {

           ModelWorkTag tag = itTag.next();

           if (  tag.getPubId() == tag_id )
           {
               itTag.remove();

               bRet = true;

               break ;

           }

       }//end while

       return bRet ;
   }

    //重置
    public  void resetList()
    {
        listTags = new ArrayList<ModelWorkTag>();
    }




    /**
     * Builds and returns a new list of 50 tags with ids 1 to 50, each pointing at this group. For
     * group id 7, the third tag is named 第3/7标签.
     */
    public List<ModelWorkTag> getListTags() {
        List<ModelWorkTag> listRet = new ArrayList<ModelWorkTag>();

        for(int i=0; i < 50 ;i++) {
            ModelWorkTag mwt=new ModelWorkTag();
            mwt.setPubId(i+1);
            mwt.setTagParentId(getPubId());
            mwt.setTagGroup(this);
            mwt.setTagName(String.format("第%d/%d标签",i+1,getPubId()));
            listRet.add(mwt);
        }


        return listRet;
    }








}
