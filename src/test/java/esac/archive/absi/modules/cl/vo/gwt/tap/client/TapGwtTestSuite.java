package esac.archive.absi.modules.cl.vo.gwt.tap.client;

import com.google.gwt.junit.tools.GWTTestSuite;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.view.TableViewGwtTest;

import junit.framework.Test;

/**
 * All GWT tests in one suite, so that the test module is compiled once for them.
 */
public class TapGwtTestSuite extends GWTTestSuite {

	public static Test suite() {
		GWTTestSuite suite = new GWTTestSuite("TAP client library");
		suite.addTestSuite(TapRulesGwtTest.class);
		suite.addTestSuite(TapServiceGwtTest.class);
		suite.addTestSuite(TableViewGwtTest.class);
		return suite;
	}
}
