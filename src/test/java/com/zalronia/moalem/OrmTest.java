/*
 * Exercises the com.zalronia.sqlite Orm on the app's model classes under Robolectric, with no
 * server running. It covers bound where arguments, booleans stored as 0 or 1, Date and double
 * columns, auto-assigned ids, byte arrays, and bulk update and delete. The helpers insert rows
 * with chosen ids. Every count assumes the tables start empty in each test.
 */
package com.zalronia.moalem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.zalronia.moalem.models.Employee;
import com.zalronia.moalem.models.Payroll;
import com.zalronia.moalem.models.Preview;
import com.zalronia.sqlite.Orm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

/** The rules of the app's ORM, as App sets it up. */
@RunWith(RobolectricTestRunner.class)
public class OrmTest {

    /**
     * Inserts an Employee with a chosen id and flags. The name "employee <id>" lets a query result
     * be traced back to its row.
     */
    private static Employee employee(long id, boolean actived, boolean saved) {
        Employee employee = new Employee();
        employee.setId(id);
        employee.setActived(actived);
        employee.setSaved(saved);
        employee.setFullName("employee " + id);
        Orm.insert(employee);
        return employee;
    }

    private static void payroll(long id, long time) {
        Payroll payroll = new Payroll();
        payroll.setId(id);
        // Every payroll gets EmployeeId 7, so the filter below returns exactly these rows.
        payroll.setEmployeeId(7);
        payroll.setHistory(new Date(time));
        payroll.setPayment(10.5);
        Orm.insert(payroll);
    }

    @Test
    public void whereBindsParametersAndBooleansAreZeroOrOne() {
        employee(1, false, true);
        employee(2, true, false);

        // The literal 1 matches only employee 2, so a true boolean must be stored as 1 and read
        // back as true.
        Employee active = Orm.select(Employee.class).where("IsActived = 1").findOne();
        assertEquals(2, active.getId());
        assertTrue(active.isActived());
        // The two int arguments must bind in order, to Id and to IsSaved, matching employee 1.
        assertEquals("employee 1", Orm.select(Employee.class).where("Id = ? and IsSaved = ?", 1, 1).findOne().getFullName());
        // A value full of quotes, bound as a parameter, is compared as plain text, so it matches
        // no row rather than changing the clause.
        assertEquals(0, Orm.select(Employee.class).where("FullName = ?", "x' or '1'='1").count());
    }

    @Test
    public void datesOrderByTimeAndDoublesKeepTheirValue() {
        // The times make text order and number order disagree: as text "9000000000" sorts after
        // "10000000000". The expected descending order is id 2 (10,000,000,000 ms), id 1, then id
        // 3 (500 ms). The largest value is also beyond int range and must come back whole.
        payroll(1, 9_000_000_000L);
        payroll(2, 10_000_000_000L);
        payroll(3, 500L);

        List<Payroll> rows = Orm.select(Payroll.class).where("EmployeeId = ?", "7").orderBy("History desc").findAll();
        assertEquals(2, rows.get(0).getId());
        assertEquals(1, rows.get(1).getId());
        assertEquals(10_000_000_000L, rows.get(0).getHistory().getTime());
        assertEquals(10.5, rows.get(2).getPayment(), 0);
    }

    @Test
    public void autoIncreaseAssignsTheIdAndBlobsRoundTrip() {
        // Both previews leave the id unset, so the Orm must assign distinct nonzero ids. The bytes
        // include 0 and -1 to show the blob keeps them. Row 1 must hold the second insert, so
        // findAll is expected to return insert order.
        for (byte b = 1; b <= 2; b++) {
            Preview preview = new Preview();
            preview.setPreviewId(40);
            preview.setType("payroll");
            preview.setData(new byte[]{b, 0, -1});
            Orm.insert(preview);
        }
        List<Preview> rows = Orm.select(Preview.class).findAll();
        assertNotEquals(0, rows.get(0).getId());
        assertNotEquals(rows.get(0).getId(), rows.get(1).getId());
        assertArrayEquals(new byte[]{2, 0, -1}, rows.get(1).getData());
    }

    @Test
    public void deleteWithAndWithoutWhereAndUpdateEveryRow() {
        employee(1, true, true);
        employee(2, false, true);
        employee(3, false, false);

        // With no where clause the update sets IsSaved to 0 on all three rows, including the two
        // that held 1.
        Orm.updateWhere(Employee.class, "IsSaved = ?", "0");
        assertEquals(3, Orm.select(Employee.class).where("IsSaved = 0").count());
        Orm.delete(Employee.class, "Id = ?", 2);
        assertEquals(2, Orm.select(Employee.class).count());
        // delete with no clause empties the table.
        Orm.delete(Employee.class);
        assertEquals(0, Orm.select(Employee.class).count());
    }
}
