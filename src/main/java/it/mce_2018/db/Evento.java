/*
 * Maps one event row for ActiveAndroid and builds it from the service's JSON: parse creates an
 * empty instance, and fill copies twelve keys with the same names through text. fill is generic so
 * that Convegno can reuse it for its own table. parse only builds the object; the object reaches
 * the table when save() is called on it.
 */
package it.mce_2018.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import org.json.JSONObject;

/**
 * An event, as the Eventi service sends it. PrgEvento is the server's key, so a new download of
 * the same event replaces its row. Convegno keeps the same fields in a table of its own.
 */
@Table(name = "Eventi")
public class Evento extends Model {

    /**
     * The fields are package-private, so fill and the Convegno subclass in this package can set
     * them directly.
     */
    @Column(name = "PrgEvento", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    String PrgEvento;
    /**
     * The date is kept as the text the service sends, and nothing here parses it.
     */
    @Column(name = "DatDataEvento")
    String DatDataEvento;
    @Column(name = "DesLuogo_it")
    String DesLuogo_it;
    @Column(name = "DesLuogo_en")
    String DesLuogo_en;
    @Column(name = "DesOraEvento_it")
    String DesOraEvento_it;
    @Column(name = "DesOraEvento_en")
    String DesOraEvento_en;
    @Column(name = "DesTitolo_it")
    String DesTitolo_it;
    @Column(name = "DesTitolo_en")
    String DesTitolo_en;
    @Column(name = "DesDescription_it")
    String DesDescription_it;
    @Column(name = "DesDescription_en")
    String DesDescription_en;
    @Column(name = "DesLinkIta")
    String DesLinkIta;
    @Column(name = "DesLinkEng")
    String DesLinkEng;

    /** Reads the object that the service sends; a missing or null key gives "". */
    public static Evento parse(JSONObject json) {
        return fill(new Evento(), json);
    }

    /**
     * Returns the same object it was given, typed as T, so Convegno.parse gets a Convegno back
     * without a cast.
     */
    static <T extends Evento> T fill(T evento, JSONObject json) {
        evento.PrgEvento = text(json, "PrgEvento");
        evento.DatDataEvento = text(json, "DatDataEvento");
        evento.DesLuogo_it = text(json, "DesLuogo_it");
        evento.DesLuogo_en = text(json, "DesLuogo_en");
        evento.DesOraEvento_it = text(json, "DesOraEvento_it");
        evento.DesOraEvento_en = text(json, "DesOraEvento_en");
        evento.DesTitolo_it = text(json, "DesTitolo_it");
        evento.DesTitolo_en = text(json, "DesTitolo_en");
        evento.DesDescription_it = text(json, "DesDescription_it");
        evento.DesDescription_en = text(json, "DesDescription_en");
        evento.DesLinkIta = text(json, "DesLinkIta");
        evento.DesLinkEng = text(json, "DesLinkEng");
        return evento;
    }

    private static String text(JSONObject json, String key) {
        // isNull is true both for an absent key and for a JSON null. Any other value goes through
        // optString as text, so {"PrgEvento": 42} gives "42" and true gives "true".
        return json.isNull(key) ? "" : json.optString(key);
    }

    public String getPrgEvento() {
        return PrgEvento;
    }

    public String getDatDataEvento() {
        return DatDataEvento;
    }

    public String getDesLuogo_it() {
        return DesLuogo_it;
    }

    public String getDesLuogo_en() {
        return DesLuogo_en;
    }

    public String getDesOraEvento_it() {
        return DesOraEvento_it;
    }

    public String getDesOraEvento_en() {
        return DesOraEvento_en;
    }

    public String getDesTitolo_it() {
        return DesTitolo_it;
    }

    public String getDesTitolo_en() {
        return DesTitolo_en;
    }

    public String getDesDescription_it() {
        return DesDescription_it;
    }

    public String getDesDescription_en() {
        return DesDescription_en;
    }

    public String getDesLinkIta() {
        return DesLinkIta;
    }

    public String getDesLinkEng() {
        return DesLinkEng;
    }
}
