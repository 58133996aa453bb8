package de.talmenix.trainary.model;

/**
 * Links one tag to one training by their ids.
 */
public class TrainingTags {

    private int id;
    private int tagId;
    private int trainingId;

    public TrainingTags(int id, int tagId, int trainingId) {
        this.id = id;
        this.tagId = tagId;
        this.trainingId = trainingId;
    }

    public TrainingTags() {
    }

    public TrainingTags(int tagId, int trainingId) {
        this.tagId = tagId;
        this.trainingId = trainingId;
    }

    public int getId() {
        return id;
    }

    public int getTagId() {
        return tagId;
    }

    public int getTrainingId() {
        return trainingId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setTrainingId(int trainingId) {
        this.trainingId = trainingId;
    }

    /**
     * Equality uses only id, so links that still have id 0 are all equal and collapse into one as
     * set or map keys.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TrainingTags that = (TrainingTags) o;

        return id == that.id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
