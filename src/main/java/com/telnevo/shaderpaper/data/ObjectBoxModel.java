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
        modelBuilder.a(4, 8238219160286927107L);
        modelBuilder.b(6, 2187097961905935914L);

        // Same pair as the shaderProgramTags relation declared on ShaderProgram.
        modelBuilder.c(1, 498401501074182849L);
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.a("ShaderProgramTag");
        entityBuilder.a(1, 5715362002308279022L).b(2, 5934988809876350171L);
        entityBuilder.a(1);
        entityBuilder.a("id", 6).a(1, 5687346777783977772L).a(5);
        entityBuilder.a("name", 9).a(2, 5934988809876350171L).a(8).b(1, 4319909640562875392L);
        entityBuilder.b();

        entityBuilder = modelBuilder.a("ShaderProgramOptions");
        entityBuilder.a(2, 377117192502189897L).b(9, 4018509269138963504L);
        entityBuilder.a(1);
        entityBuilder.a("id", 6).a(1, 1007580680306605909L).a(5);
        entityBuilder.a("detailLevel", 7).a(2, 2210593528994387392L).a(4);
        entityBuilder.a("timeScale", 7).a(3, 5844042927494957799L).a(4);
        entityBuilder.a("extraValue", 7).a(4, 3860261897659233392L).a(4);
        entityBuilder.a("extraValueTwo", 7).a(9, 4018509269138963504L).a(4);
        entityBuilder.a("gyroSensitivity", 7).a(5, 9126059834044760066L).a(4);
        entityBuilder.a("gyroEnabled", 1).a(6, 9036315101371958112L).a(4);
        entityBuilder.a("shape", 9).a(7, 7994161290234527434L);
        entityBuilder.b();

        entityBuilder = modelBuilder.a("ShaderProgram");
        entityBuilder.a(3, 8744417459302051204L).b(7, 6764847200053243814L);
        entityBuilder.a(1);
        entityBuilder.a("id", 6).a(1, 581099554705900860L).a(5);
        entityBuilder.a("name", 9).a(2, 4119680700198667676L).a(8).b(2, 6033869018702014294L);
        entityBuilder.a("shader", 9).a(3, 6161314129261934383L);
        entityBuilder.a("options", 9).a(4, 200133437170816199L);
        entityBuilder.a("evoptions", 9).a(5, 3258942657068608852L);
        entityBuilder.a("favorite", 1).a(6, 3701918959281956569L).a(4);
        entityBuilder.a("version", 5).a(7, 6764847200053243814L).a(4);
        // The last two arguments repeat ShaderProgramTag's entity header pair.
        entityBuilder.a("shaderProgramTags", 1, 498401501074182849L, 1, 5715362002308279022L);
        entityBuilder.b();

        entityBuilder = modelBuilder.a("ShaderPreset");
        // The second pair repeats the property with the highest id (version, 7);
        // ShaderProgramOptions and ShaderProgramTag follow the same rule.
        entityBuilder.a(4, 8238219160286927107L).b(7, 5710229537925689890L);
        entityBuilder.a(1);
        // Relation properties name their target entity, which must equal an entity name declared
        // in this model.
        entityBuilder.a("shaderOptionId", "ShaderProgramOptions", 11).a(1, 5975580579494982778L).a(524).b(3, 883819118576668208L);
        entityBuilder.a("shaderProgramId", "ShaderProgram", 11).a(2, 947844999535895591L).a(524).b(4, 5732456824381753953L);
        entityBuilder.a("id", 6).a(3, 5900350243311912182L).a(5);
        entityBuilder.a("name", 9).a(4, 4041300561734131269L).a(8).b(5, 1440486393714986776L);
        entityBuilder.a("thumb", 23).a(5, 4537011883461255046L);
        entityBuilder.a("playlist", 5).a(6, 4195866055852837813L).a(4);
        entityBuilder.a("version", 5).a(7, 5710229537925689890L).a(4);
        entityBuilder.b();

        return modelBuilder.a();
    }

}
