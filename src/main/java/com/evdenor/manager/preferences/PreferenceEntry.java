package com.evdenor.manager.preferences;

/** One declared preference: its key, label, type and stored value. */
public class PreferenceEntry {
    public enum PreferenceType { BOOLEAN, NUMBER, STRING }

    private String key;
    private String label;
    private PreferenceType type;
    private Object value;

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public PreferenceType getType() { return type; }
    public void setType(PreferenceType type) { this.type = type; }
    public Object getValue() { return value; }
    public void setValue(Object value) { this.value = value; }
}
