package com.elvalio.reveantivirus.parental.c;

/**
 * One category row: its display name and whether it is selected.
 */
public class CategoryDTO {

    private String website;
    private boolean isSelected;

    public CategoryDTO() {}

    /**
     * Selection starts false unless given.
     */
    public CategoryDTO(String name) {
        website = name;
    }

    public CategoryDTO(String name, boolean isSelected) {
        website = name;
        this.isSelected = isSelected;
    }

    public String getWebsite() {
        return website;
    }
    public void setWebsite(String name) {
        website = name;
    }

    public boolean isSelected() {
        return isSelected;
    }
    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
