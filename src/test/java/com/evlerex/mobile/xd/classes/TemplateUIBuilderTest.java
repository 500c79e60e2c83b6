/*
 * Checks how TemplateUIBuilder turns flat template rows into a tree. Rows parsed from a success
 * envelope are linked by parent id whatever their order. Rows whose parent is "root" hang under a
 * root that has no detail, and siblings keep the order they were listed in. The second test shows
 * that getBuilder hands back one shared builder that each call rebuilds. An earlier caller's
 * reference therefore sees the new tree.
 */
package com.evlerex.mobile.xd.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import cn.daldano.mobileplatform.model.V3Response;
import cn.daldano.mobileplatform.util.Convert;
import com.evlerex.mobile.xd.model.Detail;
import com.google.gson.reflect.TypeToken;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/** A template's rows, as the server's envelope brings them, become the patrol's node tree. */
public class TemplateUIBuilderTest {

    @Test
    public void rowsFromTheEnvelopeBuildTheTreeWhateverTheirOrder() {
        // The child "a1" is listed before its parent "a", so the test proves that linking does not
        // depend on row order.
        String json = "{\"result\":\"success\",\"returnObject\":["
                + "{\"templateLineId\":\"a1\",\"parentTemplateLineId\":\"a\",\"nodeName\":\"shelf\"},"
                + "{\"templateLineId\":\"a\",\"parentTemplateLineId\":\"root\",\"nodeName\":\"store\"},"
                + "{\"templateLineId\":\"a2\",\"parentTemplateLineId\":\"a\",\"nodeName\":\"cashier\"}]}";
        V3Response<List<Detail>> response =
                Convert.fromJson(json, new TypeToken<V3Response<List<Detail>>>() {}.getType());
        assertEquals("success", response.result);

        TreeNode root = TemplateUIBuilder.Companion.getBuilder(response.returnObject).getRoot();
        // The root is a holder without a detail; only the row whose parent is "root" becomes its
        // son.
        assertNull(root.getDetail());
        assertEquals(1, root.getSons().size());
        TreeNode store = root.getSons().get(0);
        assertEquals("store", store.getDetail().getNodeName());
        assertEquals("shelf", store.getSons().get(0).getDetail().getNodeName());
        // "shelf" (a1) stays ahead of "cashier" (a2) because that is their order in the list.
        assertEquals("cashier", store.getSons().get(1).getDetail().getNodeName());
    }

    @Test
    public void eachCallRebuildsTheSharedBuilder() {
        Detail top = new Detail();
        top.setTemplateLineId("b");
        top.setParentTemplateLineId("root");
        TemplateUIBuilder builder = TemplateUIBuilder.Companion.getBuilder(Arrays.asList(top));
        assertSame(top, builder.getRoot().getSons().get(0).getDetail());

        Detail orphan = new Detail();
        orphan.setTemplateLineId("c");
        orphan.setParentTemplateLineId("b");
        // The same instance comes back, so the tree built from the first call is replaced rather
        // than kept alongside.
        assertSame(builder, TemplateUIBuilder.Companion.getBuilder(Arrays.asList(orphan)));
        // Row "c" names parent "b", which was only in the previous call's list. The rebuild
        // therefore has no top row and its root is null.
        assertNull(builder.getRoot());
    }
}
