/*
 * Groups six entity lists, places (Ort), tags, trainings, training-tag links, tag attributes and
 * training attribute values, so they can be passed around as one object. The constructor keeps
 * each list reference as given and each getter returns that same reference, so a change made to a
 * list on either side shows on the other.
 */
package de.talmenix.trainary.model;

import java.util.List;

public class AllData {
    private List<Ort> orte;
    private List<Tag> tags;
    private List<Training> trainings;
    private List<TrainingTags> trainingTags;
    private List<TagAttribute> tagAttributes;
    private List<TrainingAttribute> trainingAttributes;

    /**
     * Arguments are stored in field order and none is checked, so a null list is kept as null and
     * returned as null by its getter.
     */
    public AllData(List<Ort> orte,
                   List<Tag> tags,
                   List<Training> trainings,
                   List<TrainingTags> trainingTags,
                   List<TagAttribute> tagAttributes,
                   List<TrainingAttribute> trainingAttributes) {
        this.orte = orte;
        this.tags = tags;
        this.trainings = trainings;
        this.trainingTags = trainingTags;
        this.tagAttributes = tagAttributes;
        this.trainingAttributes = trainingAttributes;
    }

    public List<Ort> getOrte() {
        return orte;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public List<Training> getTrainings() {
        return trainings;
    }

    public List<TrainingTags> getTrainingTags() {
        return trainingTags;
    }

    public List<TagAttribute> getTagAttributes() {
        return tagAttributes;
    }

    public List<TrainingAttribute> getTrainingAttributes() {
        return trainingAttributes;
    }
}
