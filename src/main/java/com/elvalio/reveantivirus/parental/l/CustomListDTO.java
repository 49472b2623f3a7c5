package com.elvalio.reveantivirus.parental.l;

/**
 * A plain list row: a web category (id = its bit mask) or a black/white-listed URL (id = the
 * server's id for it).
 */
public class CustomListDTO implements CustomListDTOInterface {
    long id;
    String header;
    String info;
    boolean checked;
    boolean show_checkbox;

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setId(String id) {
        this.id = Long.parseLong(id.trim());
    }

    @Override
    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    @Override
    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean get_show_checkbox() {
        return show_checkbox;
    }

    @Override
    public void set_show_checkbox(boolean show_checkbox) {
        this.show_checkbox = show_checkbox;
    }
}
