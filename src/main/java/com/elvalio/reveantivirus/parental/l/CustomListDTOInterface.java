/*
 * Row contract for the list screens: an id, header and info text, plus the checked and
 * checkbox-visibility flags that the adapter reads and sets.
 */
package com.elvalio.reveantivirus.parental.l;

public interface CustomListDTOInterface {

    public long getId();
    public String getHeader();
    public String getInfo();

    public boolean isChecked();
    public boolean get_show_checkbox();

    public void set_show_checkbox(boolean _show_checkbox);
    public void setChecked(boolean _checked);

}
