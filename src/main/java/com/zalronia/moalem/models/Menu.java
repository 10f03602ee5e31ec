package com.zalronia.moalem.models;

public class Menu {
    private int icon;
    private String title;
    private String description;
    private int counter;
    /**
     * The false initializer is always overwritten, because every constructor ends in the
     * five-argument one, which assigns isGroupHeader.
     */
    private boolean isGroupHeader = false;
    public Menu(String title, int icon, String description, int counter, boolean isGroupHeader){
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.counter = counter;
        this.isGroupHeader = isGroupHeader;
    }

    public Menu(String title){
        // Chains through the three-argument overload, giving icon -1, no description, counter 0
        // and no group header.
        this(title, -1, null);
    }

    public Menu(String title, String description){
        this(title, -1, description, 0,false);
    }

    public Menu(String title, boolean isGroupHeader){
        this(title, -1, null, 0, isGroupHeader);
    }

    public Menu(String title, int icon){
        this(title, icon, null, 0, false);
    }

    public Menu(String title, int icon, String description){
        this(title, icon, description, 0, false);
    }

    public Menu(String title, int icon, int counter){
        this(title, icon, null, counter, false);
    }

    public boolean isGroupHeader() {
        return isGroupHeader;
    }

    public int getCounter() {
        return counter;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public String getDescription(){
        return  description;
    }

    public void setDescription(String description){
        this.description = description;
    }
}
