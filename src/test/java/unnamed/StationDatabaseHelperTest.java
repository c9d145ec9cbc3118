package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.normerio.radiosuomi.model.CategoryDetailPojo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StationDatabaseHelperTest {

    public static CategoryDetailPojo station(String id, String name) {
        CategoryDetailPojo station = new CategoryDetailPojo();
        station.setId(id);
        station.setName(name);
        station.setRadioUrl("http://127.0.0.1/" + id + ".mp3");
        station.setImageUrl("http://127.0.0.1/" + id + ".png");
        station.setCatId("7");
        station.setAdded("2024-01-01");
        return station;
    }

    @Test
    public void savesListsAndDeletesFavourites() throws Exception {
        StationDatabaseHelper db = new StationDatabaseHelper(RuntimeEnvironment.getApplication());
        db.insertStation(station("11", "Radio One"));
        // The date column has one-second resolution: the second station is saved a second later.
        Thread.sleep(1100);
        db.insertStation(station("12", "Radio Two"));
        // Inserting the same id again must not add a row or replace the first record, so the name
        // stays "Radio Two".
        db.insertStation(station("12", "Radio Two again"));

        assertTrue(db.hasStation("11"));
        assertFalse(db.hasStation("13"));
        List<CategoryDetailPojo> all = db.getAllStations();
        assertEquals(2, all.size());
        // The station saved later, "12", comes first.
        assertEquals("12", all.get(0).getId());
        assertEquals("Radio Two", all.get(0).getName());
        assertEquals("11", all.get(1).getId());
        assertEquals("http://127.0.0.1/11.mp3", all.get(1).getRadioUrl());
        assertEquals("7", all.get(1).getCatId());
        assertEquals("2024-01-01", all.get(1).getAdded());

        // A fresh object with the same id is enough to delete the saved station.
        db.deleteStation(station("11", "Radio One"));
        assertFalse(db.hasStation("11"));
        assertEquals(1, db.getAllStations().size());
    }
}
