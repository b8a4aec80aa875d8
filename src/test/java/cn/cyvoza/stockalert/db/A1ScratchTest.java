package cn.cyvoza.stockalert.db;

import org.robolectric.RuntimeEnvironment;
import android.app.Application;
import cn.cyvoza.stockalert.webservice.modle.Stock;
import com.j256.ormlite.dao.Dao;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class A1ScratchTest {
    @Test
    public void dao() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Dao<Stock, Integer> dao = StockDatabaseHelper.getInstance(app).getDao(Stock.class);
        dao.createIfNotExists(new Stock("SH600000", "浦发银行"));
        System.out.println("A1SCRATCH rows=" + dao.queryForAll().size());
    }
}
