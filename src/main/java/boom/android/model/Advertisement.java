/*
 * Holds one advertisement record as six private fields, each with a plain getter and setter. There
 * is no logic, checking or defaulting beyond Java's own: null for strings and zero for ints. Every
 * string, create_at included, is stored exactly as set and is not parsed. The class is neither
 * Serializable nor a RealmObject.
 */
package boom.android.model;

public class Advertisement {

    private String ID;
    private String create_at;
    private int is_service;
    private int type;
    private String jump_to;
    private String img_src;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public int getIs_service() {
        return is_service;
    }

    public void setIs_service(int is_service) {
        this.is_service = is_service;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getJump_to() {
        return jump_to;
    }

    public void setJump_to(String jump_to) {
        this.jump_to = jump_to;
    }

    public String getImg_src() {
        return img_src;
    }

    public void setImg_src(String img_src) {
        this.img_src = img_src;
    }


}
