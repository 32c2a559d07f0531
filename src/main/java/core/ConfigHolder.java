package core;

/** A camera's configuration: the tag of the group that its ids form. */
public final class ConfigHolder {
    public final GroupTag groupTag;

    public ConfigHolder(GroupTag groupTag) {
        this.groupTag = groupTag;
    }
}
