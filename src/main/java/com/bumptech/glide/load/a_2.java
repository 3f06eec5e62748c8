package com.bumptech.glide.load;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import data.FileDescriptorProvider;

import pool.ArrayPool;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/** Utility classes for calling {@link ImageHeaderParser}s. */
public final class a_2 {
  /**
   * Reads an image type through one parser. It lets the file, stream and buffer paths share the
   * search loop in g.
   */
  private interface g_2 {
    ImageType a(ImageHeaderParser parser) throws IOException;
  }

  /**
   * Reads an orientation through one parser. It lets the file and stream paths share the search
   * loop in c.
   */
  private interface f_2 {
    int a(ImageHeaderParser parser) throws IOException;
  }

  /**
   * Retrieves the orientation for the given file.
   *
   * @param parsers A list of image header parsers to use to get the orientation.
   * @param fileDescriptorProvider Used to open the file when necessary.
   * @param byteArrayPool A byte array pool to allocate byte arrays used in buffers.
   * @return The orientation or -1.
   */
  public static int a(
      List<ImageHeaderParser> parsers,
      final FileDescriptorProvider fileDescriptorProvider,
      final ArrayPool byteArrayPool)
      throws IOException {
    return c(
        parsers,
        new f_2() {
          @Override
          public int a(ImageHeaderParser parser) throws IOException {
            InputStream stream = null;
            try {
              // Each parser gets a new stream over the descriptor returned by rewindAndGet, so one
              // parser's reads do not move the next parser's start.
              stream = new RecyclableBufferedInputStream(new FileInputStream(fileDescriptorProvider.rewindAndGet().getFileDescriptor()), byteArrayPool);
              return parser.getOrientation(stream, byteArrayPool);
            } finally {
              if (stream != null) {
                try {
                  stream.close();
                } catch (IOException e) {
                  // Ignored.
                }
              }
              // This runs in finally, after the stream is closed, so it also happens when the
              // parser throws.
              fileDescriptorProvider.rewindAndGet();
            }
          }
        });
  }

  /**
   * Retrieves the orientation for the given {@link InputStream}.
   *
   * @param parsers A list of image header parsers to use to get the orientation
   * @param is The {@link InputStream} containing data from which to get the orientation.
   * @param byteArrayPool A byte array pool to allocate byte arrays used in buffers.
   * @return The orientation or -1.
   */
  public static int b(
      List<ImageHeaderParser> parsers, InputStream is, final ArrayPool byteArrayPool)
      throws IOException {
    if (is == null) {
      return -1;
    }
    // Parsers are run one after another with mark and reset between them. A stream without mark
    // support is wrapped in a pooled buffered stream first.
    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }
    // Mark the stream so that we can reset it before handing it off to a new parser.
    is.mark(5 * 1024 * 1024 /* 5MB */);
    // A final reference so the anonymous class can capture the stream, which may have been
    // wrapped.
    final InputStream markedStream = is;

    return c(
        parsers,
        new f_2() {
          @Override
          public int a(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getOrientation(markedStream, byteArrayPool);
            } finally {
              // Resetting in finally puts the next parser at the mark even when this one throws.
              // Reading past the 5 MB read limit can make reset fail.
              markedStream.reset();
            }
          }
        });
  }

  /**
   * Returns the first orientation that is not -1, in list order, so list order sets priority. An
   * empty list returns -1. An IOException from any parser ends the search.
   */
  private static int c(
      List<ImageHeaderParser> parsers, f_2 orientationParser) throws IOException {
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      final int orientation = orientationParser.a(parser);
      if (orientation != -1) {
        return orientation;
      }
    }

    return -1;
  }

  /**
   * Returns the {@link ImageType} given a {@link FileDescriptorProvider}.
   *
   * @param parsers A list of image header parsers to use to get the type.
   * @param provider Used to open the file when necessary.
   * @param byteArrayPool A byte array pool to allocate byte arrays used in buffers.
   * @return The {@link ImageType} or {@link ImageType#UNKNOWN}.
   */
  public static ImageType d(
      List<ImageHeaderParser> parsers,
      final FileDescriptorProvider provider,
      final ArrayPool byteArrayPool)
      throws IOException {
    return g(
        parsers,
        new g_2() {
          @Override
          public ImageType a(ImageHeaderParser parser) throws IOException {
            InputStream stream = null;
            try {
              stream = new RecyclableBufferedInputStream(new FileInputStream(provider.rewindAndGet().getFileDescriptor()), byteArrayPool);
              return parser.getType(stream);
            } finally {
              if (stream != null) {
                try {
                  stream.close();
                } catch (IOException e) {
                  // Ignored.
                }
              }
              provider.rewindAndGet();
            }
          }
        });
  }

  /**
   * Returns the {@link ImageType} given an {@link InputStream}.
   *
   * @param parsers A list of image header parsers to use to get the type
   * @param is The {@link InputStream} containing data from which to get the type.
   * @param byteArrayPool A byte array pool to allocate byte arrays used in buffers.
   * @return The {@link ImageType} or {@link ImageType#UNKNOWN}.
   */
  public static ImageType e(
      List<ImageHeaderParser> parsers, InputStream is, final ArrayPool byteArrayPool)
      throws IOException {
    if (is == null) {
      return ImageType.UNKNOWN;
    }

    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }
    // Mark the stream so that we can reset it before handing it off to a new parser.
    is.mark(5 * 1024 * 1024 /* 5MB */);
    final InputStream markedStream = is;

    return g(
        parsers,
        new g_2() {
          @Override
          public ImageType a(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getType(markedStream);
            } finally {
              markedStream.reset();
            }
          }
        });
  }

  /**
   * Returns the {@link ImageType} given a {@link ByteBuffer}.
   *
   * @param parsers A list of image header parsers to use to get the type
   * @param buffer The {@link ByteBuffer} containing data from which to get the type.
   * @return The {@link ImageType} or {@link ImageType#UNKNOWN}.
   */
  public static ImageType f(List<ImageHeaderParser> parsers, final ByteBuffer buffer)
      throws IOException {
    if (buffer == null) {
      return ImageType.UNKNOWN;
    }

    return g(
        parsers,
        new g_2() {
          @Override
          public ImageType a(ImageHeaderParser parser) throws IOException {
            return parser.getType(buffer);
          }
        });
  }

  /**
   * Returns the first type that is not UNKNOWN, in list order. An empty list returns UNKNOWN. An
   * IOException from any parser ends the search.
   */
  private static ImageType g(
      List<ImageHeaderParser> parsers, g_2 typeParser) throws IOException {
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      ImageType type = typeParser.a(parser);
      if (type != ImageType.UNKNOWN) {
        return type;
      }
    }

    return ImageType.UNKNOWN;
  }
}
