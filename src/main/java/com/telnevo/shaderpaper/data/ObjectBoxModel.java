package com.telnevo.shaderpaper.data;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * Builds the ObjectBox model of the shader entities and a BoxStore builder for it.
 */
public class ObjectBoxModel {

    /** Call this once to get a builder for a BoxStore */
    public static BoxStoreBuilder createStoreBuilder() {
        // Each entity info registered here must belong to an entity declared in buildModel.
        BoxStoreBuilder builder = new BoxStoreBuilder(buildModel());
        builder.entity(ShaderProgramTagEntityInfo.instance);
        builder.entity(ShaderProgramOptionsEntityInfo.instance);
        builder.entity(ShaderProgramEntityInfo.instance);
        builder.entity(ShaderPresetInfo.instance);
        return builder;
    }

    /**
     * Entity and property names must equal the Java names, and the numbered ids must match the
     * Info classes. ShaderPreset is entity 4, as ShaderPresetInfo.getEntityId() returns, and its properties
     * 1 to 7 match the Property ids there.
     */
    private static byte[] buildModel() {
        ModelBuilder modelBuilder = new ModelBuilder();

        // Same pair as the ShaderPreset entity header below, which has the highest entity id.
        modelBuilder.lastEntityId(4, 8238219160286927107L);
        modelBuilder.lastIndexId(6, 2187097961905935914L);

        // Same pair as the shaderProgramTags relation declared on ShaderProgram.
        modelBuilder.lastRelationId(1, 498401501074182849L);
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("ShaderProgramTag");
        entityBuilder.id(1, 5715362002308279022L).lastPropertyId(2, 5934988809876350171L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 5687346777783977772L).flags(5);
        entityBuilder.property("name", 9).id(2, 5934988809876350171L).flags(8).indexId(1, 4319909640562875392L);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("ShaderProgramOptions");
        entityBuilder.id(2, 377117192502189897L).lastPropertyId(9, 4018509269138963504L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 1007580680306605909L).flags(5);
        entityBuilder.property("detailLevel", 7).id(2, 2210593528994387392L).flags(4);
        entityBuilder.property("timeScale", 7).id(3, 5844042927494957799L).flags(4);
        entityBuilder.property("extraValue", 7).id(4, 3860261897659233392L).flags(4);
        entityBuilder.property("extraValueTwo", 7).id(9, 4018509269138963504L).flags(4);
        entityBuilder.property("gyroSensitivity", 7).id(5, 9126059834044760066L).flags(4);
        entityBuilder.property("gyroEnabled", 1).id(6, 9036315101371958112L).flags(4);
        entityBuilder.property("shape", 9).id(7, 7994161290234527434L);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("ShaderProgram");
        entityBuilder.id(3, 8744417459302051204L).lastPropertyId(7, 6764847200053243814L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 581099554705900860L).flags(5);
        entityBuilder.property("name", 9).id(2, 4119680700198667676L).flags(8).indexId(2, 6033869018702014294L);
        entityBuilder.property("shader", 9).id(3, 6161314129261934383L);
        entityBuilder.property("options", 9).id(4, 200133437170816199L);
        entityBuilder.property("evoptions", 9).id(5, 3258942657068608852L);
        entityBuilder.property("favorite", 1).id(6, 3701918959281956569L).flags(4);
        entityBuilder.property("version", 5).id(7, 6764847200053243814L).flags(4);
        // The last two arguments repeat ShaderProgramTag's entity header pair.
        entityBuilder.relation("shaderProgramTags", 1, 498401501074182849L, 1, 5715362002308279022L);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("ShaderPreset");
        // The second pair repeats the property with the highest id (version, 7);
        // ShaderProgramOptions and ShaderProgramTag follow the same rule.
        entityBuilder.id(4, 8238219160286927107L).lastPropertyId(7, 5710229537925689890L);
        entityBuilder.flags(1);
        // Relation properties name their target entity, which must equal an entity name declared
        // in this model.
        entityBuilder.property("shaderOptionId", "ShaderProgramOptions", 11).id(1, 5975580579494982778L).flags(524).indexId(3, 883819118576668208L);
        entityBuilder.property("shaderProgramId", "ShaderProgram", 11).id(2, 947844999535895591L).flags(524).indexId(4, 5732456824381753953L);
        entityBuilder.property("id", 6).id(3, 5900350243311912182L).flags(5);
        entityBuilder.property("name", 9).id(4, 4041300561734131269L).flags(8).indexId(5, 1440486393714986776L);
        entityBuilder.property("thumb", 23).id(5, 4537011883461255046L);
        entityBuilder.property("playlist", 5).id(6, 4195866055852837813L).flags(4);
        entityBuilder.property("version", 5).id(7, 5710229537925689890L).flags(4);
        entityBuilder.entityDone();

        return modelBuilder.build();
    }

}
