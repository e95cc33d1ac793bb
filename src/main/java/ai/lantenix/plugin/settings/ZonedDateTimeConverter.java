/*
 * Converts ZonedDateTime values to and from ISO zoned text for the platform's XML settings
 * serializer. A value written by toString keeps its offset and zone id when read back.
 */
package ai.lantenix.plugin.settings;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.xmlb.Converter;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ZonedDateTimeConverter extends Converter<ZonedDateTime> {
    private static final Logger LOG = Logger.getInstance(ZonedDateTimeConverter.class);

    @Override
    public @Nullable ZonedDateTime fromString(@NotNull String value) {
        try {
            // Expects the format toString writes: date, time, offset, and an optional zone id in
            // brackets.
            return ZonedDateTime.parse(value, DateTimeFormatter.ISO_ZONED_DATE_TIME);
        } catch (DateTimeParseException e) {
            // Malformed text is logged and returned as null rather than thrown to the serializer.
            LOG.warn("Failed to parse LocalDateTime from string: " + value);
            return null;
        }
    }

    @Override
    public String toString(@NotNull ZonedDateTime value) {
        return value.format(DateTimeFormatter.ISO_ZONED_DATE_TIME);
    }
}
