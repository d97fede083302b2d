/*
 * Holds one textured quad whose texture coordinates cover the full width and a bottom strip of a
 * 64×64 texture. setRegion stores the edge offsets and strip height, fills the texture coordinate
 * buffer and rebuilds the vertices. draw rebuilds the vertices only when the draw point moves.
 * When a rotation is set, draw turns the quad about that point. setTexture and setRegion must both
 * be called before draw.
 */
package net.brironix.app.greedypigs.full.graphics;

import android.os.Build;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

import net.brironix.app.greedypigs.full.render.GlUtil;
import net.brironix.app.greedypigs.full.render.RawResource;

/**
 * 内容：テクスチャーの4角形を保持する処理を行うクラス
 */
public final class TexturedQuad2 extends Renderable {
  private ByteBuffer texCoordBuffer;
  /**
   * Holds four x,y corners written by updateVertices and read by glVertexPointer.
   */
  private ByteBuffer vertexBuffer;
  private RawResource texture;
  private float x;
  private float y;
  private float textureWidth;
  private float textureHeight;
  /**
   * Edge offsets from the draw point; updateVertices multiplies them by scale, which the
   * constructor sets to 1.
   */
  private float left;
  private float top;
  private float bottom;
  private float right;
  private float regionHeight;
  private float rotation;
  private float scale;

  /**
   * コンストラクタ
   * x,y,scale,left,top,right,bottomなどを初期化している
   */
  public TexturedQuad2() {
    // Both buffers are heap-allocated on API level 3 and direct elsewhere; 32 bytes fit eight
    // floats.
    if("3".equals(Build.VERSION.SDK)) {
      texCoordBuffer = ByteBuffer.allocate(32);
    } else {
      texCoordBuffer = ByteBuffer.allocateDirect(32);
    }

    if("3".equals(Build.VERSION.SDK)) {
      vertexBuffer = ByteBuffer.allocate(32);
    } else {
      vertexBuffer = ByteBuffer.allocateDirect(32);
    }

    texCoordBuffer.order(ByteOrder.nativeOrder());
    vertexBuffer.order(ByteOrder.nativeOrder());

    x = 0.0F;
    y = 0.0F;
    scale = 1.0F;
    left = 0.0F;
    top = 0.0F;
    right = 0.0F;
    bottom = 0.0F;
    regionHeight = 0.0F;
    rotation = 0.0F;
  }

  /**
   * テクスチャー画像の頂点に関して、x、y、スケール、各種座標の位置調整
   */
  private void updateVertices() {
    // Corners go top-left, bottom-left, top-right, bottom-right, the same order as the texture
    // coordinates. For example, x 100 with left -8, right 8 and scale 1 gives x 92 to 108.
    vertexBuffer.position(0);

    vertexBuffer.putFloat(this.x + this.left * this.scale);
    vertexBuffer.putFloat(this.y + this.top * this.scale);

    vertexBuffer.putFloat(this.x + this.left * this.scale);
    vertexBuffer.putFloat(this.y + this.bottom * this.scale);

    vertexBuffer.putFloat(this.x + this.right * this.scale);
    vertexBuffer.putFloat(this.y + this.top * this.scale);

    vertexBuffer.putFloat(this.x + this.right * this.scale);
    vertexBuffer.putFloat(this.y + this.bottom * this.scale);
    vertexBuffer.position(0);
  }

  /**
   * 回転を設定。
   * [in] rotation：回転の角度
   */
  public final void setRotation(float rotation) {
    this.rotation = rotation;
  }

  /**
   * テクスチャーの画像を描画（回転なし/あり）
   * [in] newX：描画するX座標(原点)
   * [in] newY：描画するY座標(原点)
   */
  @Override
  public final void draw(float newX, float newY) {
    final GL10 gl = GlUtil.getGl();

    // x and y start at 0, so a first draw at (0, 0) keeps the buffer that setRegion built.
    if (x != newX || y != newY) {
      x = newX;
      y = newY;
      updateVertices();
    }

    // 回転あり
    if (rotation != 0) {
      // Load identity, then translate-rotate-translate, spins the quad about the draw point in a
      // fresh matrix; the pop restores the caller's matrix.
      gl.glPushMatrix();

      gl.glLoadIdentity();
      gl.glTranslatef(newX, newY, 0);
      gl.glRotatef(rotation, 0, 0, 1);
      gl.glTranslatef(-newX, -newY, 0);

      // The texture field is dereferenced here, so setTexture must have been called.
      GlUtil.bindTexture(texture.textureId);
      GlUtil.enableVertexArray();
      GlUtil.enableTexturing();
      GlUtil.enableTexCoordArray();

      gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
      gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);

      gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

      gl.glPopMatrix();

    } else {

    // 回転なし
    GlUtil.bindTexture(texture.textureId);
    GlUtil.enableVertexArray();
    GlUtil.enableTexturing();
    GlUtil.enableTexCoordArray();

    gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
    gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);

    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }

  }

  /**
   * 描画する四角形の範囲(領域)などを設定。
   * [in] heightValue：テクスチャー座標の開始位置の計算に使う値
   * [in] leftValue：頂点の左端のオフセット
   * [in] topValue：頂点の上端のオフセット
   * [in] rightValue：頂点の右端のオフセット
   * [in] bottomValue：頂点の下端のオフセット
   */
  public final void setRegion(float heightValue, float leftValue, float topValue, float rightValue, float bottomValue) {
    // The texture is assumed to be 64×64. The u range always spans 0 to 1, while v runs from (64 -
    // heightValue)/64 to 1; for example, a heightValue of 16 gives v from 0.75 to 1.
    regionHeight = heightValue;
    // Vertex edges are stored before updateVertices runs at the end of this method.
    left = leftValue;
    top = topValue;
    right = rightValue;
    bottom = bottomValue;

    textureWidth = 64.0F;
    textureHeight = 64.0F;

    final float xFloat = 0.0F;
    final float widthFloat = this.textureWidth;
    final float heightFloat = this.textureHeight;

    final float texX1 = xFloat / this.textureWidth;
    // Because v runs downward in texture space, the lower v value texY1 pairs with the top corners
    // and selects the strip at the bottom of the image.
    final float texY1 = (this.textureHeight - this.regionHeight) / this.textureHeight;

    final float texX2 = widthFloat / this.textureWidth;
    final float texY2 = heightFloat / this.textureHeight;

    texCoordBuffer.position(0);
    // Pairs follow the vertex order, so (texX1, texY1) lands on the top-left corner.
    texCoordBuffer.putFloat(texX1);
    texCoordBuffer.putFloat(texY1);
    texCoordBuffer.putFloat(texX1);
    texCoordBuffer.putFloat(texY2);
    texCoordBuffer.putFloat(texX2);
    texCoordBuffer.putFloat(texY1);
    texCoordBuffer.putFloat(texX2);
    texCoordBuffer.putFloat(texY2);

    texCoordBuffer.position(0);

    // The rebuild happens here because draw only rebuilds when the position changes.
    updateVertices();
  }

  /**
   * テクスチャーの設定
   * [in] image：描画に使うテクスチャー
   */
  public final void setTexture(RawResource image) {
    // The texture's id is bound on every draw.
    texture = image;
  }
}
