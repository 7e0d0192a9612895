package it.mce_2018.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A hall, as the Mapimages service sends it, with the addresses of its map page and image. Its
 * code ("HALL 01") is its key.
 */
@Table(name = "Padiglioni")
public class Padiglione extends Model {

    @Column(name = "DesPadiglione", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public String codice_padiglione;
    @Column(name = "DesPadiglione_it")
    public String nome_padiglione_it;
    @Column(name = "DesPadiglione_en")
    public String nome_padiglione_en;
    @Column(name = "UrlHtmlAndroid")
    public String url_html;
    @Column(name = "UrlImageAndroid")
    public String url_image;
    @Column(name = "DatDataLastMod")
    public String last_mod;
}
