/*
 * Holds one category's display name and whether it is selected; the adapter flips the flag, and
 * the activity reads it back to build the filter mask.
 */
package com.elvalio.reveantivirus.parental.c;

public class CategoryDTO {

    private String name;
    private boolean isSelected;

    public CategoryDTO() {}

    public CategoryDTO(String name) {
        this.name = name;
    }

    public CategoryDTO(String name, boolean isSelected) {
        this.name = name;
        this.isSelected = isSelected;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return isSelected;
    }
    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
