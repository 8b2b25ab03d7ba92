/*
 * Checks the JSON that ApsExternalUserId writes. Unset fields are left out, and uids keep the
 * order in which they were added. Whole strings are compared, so key order counts as well.
 */
package com.amazon.aps.ads.common;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApsExternalUserIdTest {

  @Test
  public void unsetFieldsAreLeftOutAndUidsKeepTheirOrder() {
    ApsExternalUserId userId = ApsExternalUserId.builder()
      .addSource("publisher")
      .addUniqueId("id-1")
      .addUniqueId("id-2", 3, Map.of("k", "v"))
      .build();

    // id-1 has only an id, while id-2 adds atype 3 and ext as passed.
    assertEquals(
      "{\"source\":\"publisher\",\"uids\":[{\"id\":\"id-1\"},{\"id\":\"id-2\",\"atype\":3,\"ext\":{\"k\":\"v\"}}]}",
      userId.toJson().toString());
  }

  @Test
  public void setFieldsAreWrittenAndEmptyUidsLeftOut() {
    ApsExternalUserId.Builder builder = ApsExternalUserId.builder()
      .addSource("publisher")
      .addInserter("inserter.example")
      .addMatcher("matcher.example")
      .addMm(2);
    ApsExternalUserId userId = builder.build();
    // This is added after build, so the expected JSON below still has no uids key.
    builder.addUniqueId("added-after-build");

    assertEquals(
      "{\"source\":\"publisher\",\"inserter\":\"inserter.example\",\"matcher\":\"matcher.example\",\"mm\":2}",
      userId.toJson().toString());
  }
}
